/*
 * Turns a fixed list of prebuilt page layouts into ViewPager pages for a guide screen. When
 * ViewPager asks for a page, instantiateItem looks up that page's image, button and three
 * indicator dots, colours its background, marks the dot for that position and adds the layout to
 * the container; destroyItem removes it again. Clicks on any page's button are forwarded to a
 * single listener set through setmOnClickListener, which may be set before or after pages are
 * created.
 */
package info.lanreno.stepcounter.business.step.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.lanreno.stepcounter.R;

import java.util.ArrayList;
import java.util.List;

public class GuideViewAdapter extends PagerAdapter{
    List<View> mViewList = new ArrayList<View>();
    /**
     * Colour strings indexed like the pages; each goes through Color.parseColor, so an unparsable
     * entry throws IllegalArgumentException when its page is shown.
     */
    List<String> mViewBgList = new ArrayList<String>();
    private View.OnClickListener mOnClickListener;

    public GuideViewAdapter(List<View> viewList,List<String>viewBgList) {
        this.mViewList = viewList;
        this.mViewBgList = viewBgList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so a plain identity
        // check is enough.
        return view==object;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same View instances are reused across instantiate/destroy cycles, so each must be
        // detached here before addView can attach it again.
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default, so pages are not re-created when notifyDataSetChanged is
        // called.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout= (RelativeLayout) mViewList.get(position);
        ImageView imageView= (ImageView) relativeLayout.findViewById(R.id.guide_view_image);
        TextView btn= (TextView) relativeLayout.findViewById(R.id.guide_view_btn);
        RadioButton point1= (RadioButton) relativeLayout.findViewById(R.id.guide_view_point1);
        RadioButton point2= (RadioButton) relativeLayout.findViewById(R.id.guide_view_point2);
        RadioButton point3= (RadioButton) relativeLayout.findViewById(R.id.guide_view_point3);
        // Backgrounds are applied only when both lists line up one to one; a null or shorter
        // colour list leaves the layout's own background.
        if(mViewBgList!=null && mViewList.size()==mViewBgList.size()){
            String bgSrc= mViewBgList.get(position);
            relativeLayout.setBackgroundColor(Color.parseColor(bgSrc));
        }
        // mOnClickListener is read at click time, not captured here, so a listener set after the
        // page was built still receives the click.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener!=null){
                    mOnClickListener.onClick(v);
                }
            }
        });

        // Only positions 0 to 2 are handled; any higher position keeps whatever dot state and
        // image its layout already had.
        switch (position){
            case 0:
                point1.setSelected(true);
                point2.setSelected(false);
                point3.setSelected(false);
                imageView.setImageResource(R.drawable.guide_page_1);
                break;
            case 1:
                point1.setSelected(false);
                point2.setSelected(true);
                point3.setSelected(false);
                imageView.setImageResource(R.drawable.guide_page_2);
                break;
            case 2:
                point1.setSelected(false);
                point2.setSelected(false);
                point3.setSelected(true);
                imageView.setImageResource(R.drawable.guide_page_3);
                break;
        }
        container.addView(relativeLayout);
        return relativeLayout;
    }

    public View.OnClickListener getmOnClickListener() {
        return mOnClickListener;
    }

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
