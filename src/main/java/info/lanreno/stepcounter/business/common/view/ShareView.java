/*
 * Builds a bottom-anchored popup of share targets around one ShareAction supplied by the caller.
 * The constructor inflates the layout, configures the window and wires every button. Each platform
 * button sets a platform on the shared ShareAction, calls share(), then closes the popup. The back
 * key and the plain share button only close the popup. The caller builds the object once and calls
 * show() with any view from the host window.
 */
package info.lanreno.stepcounter.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import info.lanreno.stepcounter.R;

import java.util.SortedMap;

public class ShareView {

    Context     mContent;
    ShareAction mShareAction;
    PopupWindow popupWindow;
    IOnClick    mOnClick;

    SortedMap<Integer, String> mSortedData;
    private int currentId;

    public ShareView(Context context, ShareAction shareAction) {
        mContent = context;
        mShareAction = shareAction;
        // The layout is inflated with no parent, so its width and height come from the PopupWindow
        // sizes set just below: full width, and as tall as its content.
        View contentview = ((LayoutInflater) mContent.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.share_view, null);
        // The content view must be focusable to receive key events; without this the back-key
        // listener below is never called.
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A transparent background, so only the inflated layout's own drawing is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the host activity does not also handle
                // it while the popup is open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // This button shares nothing; it only closes the popup.
        contentview.findViewById(R.id.share_view_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // All four platform handlers reuse the one ShareAction, so setPlatform must come right
        // before share() or an earlier tap's platform would be used.
        contentview.findViewById(R.id.share_view_share_layout_weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                mShareAction.share();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentview.findViewById(R.id.share_view_share_layout_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                mShareAction.share();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentview.findViewById(R.id.share_view_share_layout_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAction.setPlatform(SHARE_MEDIA.SINA);
                mShareAction.share();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentview.findViewById(R.id.share_view_share_layout_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAction.setPlatform(SHARE_MEDIA.QQ);
                mShareAction.share();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setOnClick(IOnClick onClick) {
        this.mOnClick = onClick;
    }

    public void show(View view) {
        // The anchor view only supplies the window token; the popup sits at the bottom of that
        // window, centred horizontally, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface IOnClick {
        void onClick(String data, int position);
    }
}
