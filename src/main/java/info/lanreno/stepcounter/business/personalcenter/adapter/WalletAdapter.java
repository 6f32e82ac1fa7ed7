/*
 * Feeds wallet money-log entries to a ListView. Each row shows a time, an operation label, a
 * signed change amount coloured by direction, and the resulting balance. setList swaps the list
 * and refreshes. getCount reports 0 for a null list, so getView only runs for valid positions. New
 * row views store their holder in the view tag, and recycled rows reuse it.
 */
package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.model.UserMoneyLogModel;

import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WalletAdapter extends BaseAdapter {
    List<UserMoneyLogModel> mData;
    Context mContext;
    LayoutInflater mInflater;
    View.OnClickListener mOnClickListener;
    /**
     * 24-hour clock with minute precision.
     */
    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm");
    /**
     * Always two decimals: 3.5 prints "3.50" and 0 prints "0.00".
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public WalletAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setList(List<UserMoneyLogModel> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list has no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated and its views looked up only for a new row; a recycled row takes
        // its holder from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.activity_wallet_list_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.activity_wallet_list_item_date);
            viewHolder.operation = (TextView) convertView.findViewById(R.id.activity_wallet_list_item_operation);
            viewHolder.money = (TextView) convertView.findViewById(R.id.activity_wallet_list_item_money);
            viewHolder.balance = (TextView) convertView.findViewById(R.id.activity_wallet_list_item_balance);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.balance.setText("￥"+mDecimalFormat.format(mData.get(position).getMoney()));
        viewHolder.operation.setText(covertData(mData.get(position).getType()));
        // A flag of 1 means money in ("+ " and color36); any other value shows "- " and color37.
        // For example, a change of 12 with flag 1 shows "+ 12.00".
        if(mData.get(position).getIn_or_de() == 1){
            viewHolder.money.setText("+ "+mDecimalFormat.format(mData.get(position).getChange_money()));
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.color36));
        }else {
            viewHolder.money.setText("- "+mDecimalFormat.format(mData.get(position).getChange_money()));
            viewHolder.money.setTextColor(mContext.getResources().getColor(R.color.color37));
        }
        // The stored time is in seconds. Multiplying by the long literal 1000L converts it to
        // milliseconds in long arithmetic, and Joda-Time renders it in the default time zone.
        DateTime dateTime = new DateTime(mData.get(position).getInputtime()*1000L);
        viewHolder.date.setText(fmt.print(dateTime));

        return convertView;
    }

    public void setmOnClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    /**
     * Codes 1 to 5 map to fixed labels, with 2 and 3 sharing one label; any other code yields an
     * empty string.
     */
    private String covertData(int type){
        String result = "";
        switch (type){
            case 1:result = "收购";break;
            case 2:result = "出售";break;
            case 3:result = "出售";break;
            case 4:result = "提现";break;
            case 5:result = "退回";break;
        }

        return result;
    }
    private class ViewHolder{
        public TextView date;
        public TextView operation;
        public TextView money;
        public TextView balance;
    }
}
