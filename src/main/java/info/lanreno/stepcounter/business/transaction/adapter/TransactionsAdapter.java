/*
 * Turns a list of TransactionsBaseModel items into ListView rows for trade offers. setList swaps
 * in the list and asks the ListView to redraw. getView then inflates or recycles a row, caches its
 * child views in a ViewHolder kept in the row's tag, and fills in the avatar, name, date, prices,
 * sold progress and time left before expiry. The listener from setmOnClickListener is attached to
 * each row's sale view during getView, with that row's model placed in the view's tag. The
 * listener must therefore be set before rows are bound if those rows are to get it.
 */
package info.lanreno.stepcounter.business.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.components.GlideCircleTransform;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class TransactionsAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    Context mContext;
    /**
     * Backing list, held by reference from setList; while it is null the adapter reports no rows.
     */
    List<TransactionsBaseModel> mData;

    /**
     * Read at bind time in getView, so rows bound before it is set keep a null listener until they
     * are rebound.
     */
    View.OnClickListener mOnClickListener;

    public void setmOnClickListener(View.OnClickListener listener){
        mOnClickListener = listener;
    }

    public TransactionsAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setList(List<TransactionsBaseModel> data){
        this.mData = data;
        // Makes the ListView query getCount again and rebuild its visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size() ;
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its
        // children are looked up once; otherwise the holder saved in the tag is reused.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.transactions_fragment_list_item, parent, false);
            viewHolder.avator = (ImageView) convertView.findViewById(R.id.transactions_fragment_list_item_avater);
            viewHolder.name = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_date);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_detail);
            viewHolder.detail2 = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_detail1);

            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.transactions_fragment_list_item_progress);
            viewHolder.all_count = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_allcount);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_percent);
            viewHolder.surplus = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_surplus);

            viewHolder.sale = (TextView) convertView.findViewById(R.id.transactions_fragment_list_item_sale);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(mData != null && mData.get(position) != null){

            DateTime now = new DateTime(new Date());
            // Expiry arrives in seconds; multiplying by the long literal 1000L yields milliseconds
            // using long arithmetic.
            DateTime end = new DateTime(mData.get(position).getExp_time() * 1000L);

            Glide.with(mContext).load(mData.get(position).getUser_avatar())
                    .transform(new GlideCircleTransform(mContext))
                    .into(viewHolder.avator);
            viewHolder.name.setText(mData.get(position).getUser_name());
            viewHolder.date.setText("发布日期:"  + mData.get(position).getCre_date());
            viewHolder.detail.setText(mData.get(position).getPrice() + "");
            // Shows the user's price and the rest of the price as the platform part: a price of 12
            // with a user price of 10 gives 10 and 2.
            viewHolder.detail2.setText(
                    String.format("(¥%skg + ¥%s/kg平台补助)",
                            mData.get(position).getUser_price() + "",
                            (mData.get(position).getPrice() - mData.get(position).getUser_price()) + ""));
            // The percent is an integer, multiplied before dividing so the truncation happens
            // last: a residual of 30 out of 120 gives 3000 / 120 = 25.
            viewHolder.progress.setProgress(mData.get(position).getResidual_c() * 100 / mData.get(position).getCnum());
            viewHolder.percent.setText(mData.get(position).getResidual_c() * 100 / mData.get(position).getCnum() + "%");
            // Counts whole days, then hours and minutes reduced modulo 24 and 60: 27 hours 20
            // minutes ahead gives days 1, hours 27 % 24 = 3, minutes 1640 % 60 = 20.
            if(end.isAfterNow()){
                viewHolder.surplus.setText(String.format("%s天%s小时%s分",
                    Days.daysBetween(now, end).getDays() + "",
                    Hours.hoursBetween(now, end).getHours() % 24 + "",
                    Minutes.minutesBetween(now, end).getMinutes() % 60 + ""));
            }else{
                // After expiry the countdown is pinned at zero instead of going negative.
                viewHolder.surplus.setText("0天0小时0分");
            }

            viewHolder.sale.setOnClickListener(mOnClickListener);
            // The model in the tag is how the shared listener learns which row was tapped.
            viewHolder.sale.setTag(mData.get(position));

        }
        viewHolder.sale.setOnClickListener(mOnClickListener);

        return convertView;
    }

    private class  ViewHolder{
        public ImageView avator;
        public TextView name, date, detail, detail2, all_count, percent, surplus, sale;
        public ProgressBar progress;
    }

}
