/*
 * Fills ListView rows from a list of SaleAssetsModel: order number, amount in kg, unit price per
 * kg, date, and a detail link. The caller supplies the data through setList and the tap handler
 * through setmOnClickListener, and getView reads both on every bind. Row views are recycled
 * through a holder kept in the row's tag. The detail view carries its row's model as its tag, so
 * the one shared listener can tell which record was tapped.
 */
package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.model.SaleAssetsModel;

import java.util.List;

/**
 * ListView adapter for the user's sale records. Each row shows the order number, the amount sold,
 * the unit price and the date; its detail link is tagged with the row's SaleAssetsModel and hands
 * taps to the listener set by the fragment.
 */
public class SalesRecordAdapter extends BaseAdapter {
    List<SaleAssetsModel> mData;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Shared by every row's detail view; rows bound before it is set keep a null listener until
     * they are bound again.
     */
    View.OnClickListener mOnClickListener;

    public SalesRecordAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list reference and asks the ListView to rebuild its rows from it.
     */
    public void setList(List<SaleAssetsModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setmOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing before setList is called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only freshly inflated rows pay for the five lookups; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_sales_record_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.orderno = (TextView) convertView.findViewById(R.id.fragment_sales_record_list_item_orderno);
            viewHolder.count = (TextView) convertView.findViewById(R.id.fragment_sales_record_list_item_count);
            viewHolder.price = (TextView) convertView.findViewById(R.id.fragment_sales_record_list_item_price);
            viewHolder.date = (TextView) convertView.findViewById(R.id.fragment_sales_record_list_item_date);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.fragment_sales_record_list_item_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SaleAssetsModel model = mData.get(position);
        // Each value gets a fixed Chinese label; for example, a price of 3.5 renders as "单价:
        // ¥3.5/kg" on the price line.
        viewHolder.orderno.setText("订单号: " + model.getOid());
        viewHolder.count.setText("出售数量: " + model.getCnum() + "kg");
        viewHolder.price.setText("单价: ¥" + model.getPrice() + "/kg");
        viewHolder.date.setText(model.getCre_date() + "");
        // The fragment reads the record back from the tag to open its order page.
        viewHolder.detail.setTag(model);
        // Set on every bind, because a recycled row may last have been bound while the listener
        // was still null.
        viewHolder.detail.setOnClickListener(mOnClickListener);
        return convertView;
    }

    private class ViewHolder {
        public TextView orderno;
        public TextView count;
        public TextView price;
        public TextView date;
        public TextView detail;
    }
}
