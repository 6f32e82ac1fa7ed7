/*
 * Turns a list of SaleAssetsDetailModel into ListView rows showing the seller name, the amount
 * with a kg suffix, and the creation date. setList swaps in the caller's list and tells the
 * ListView to redraw. getView recycles row views through a holder stored in each row's tag, so the
 * three findViewById calls run only when a row is first inflated.
 */
package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.model.SaleAssetsDetailModel;

import java.util.List;

/**
 * ListView adapter for the sale rows of one order: who sold, how much, and when. The columns
 * follow the header above the list.
 */
public class SalesInfoDetailAdapter extends BaseAdapter {
    List<SaleAssetsDetailModel> mData;
    Context mContext;
    LayoutInflater mInflater;

    public SalesInfoDetailAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Stores the reference, not a copy; passing null empties the list, because getCount then
     * reports 0.
     */
    public void setList(List<SaleAssetsDetailModel> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; otherwise the holder saved in its
        // tag is reused.
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row its layout params
            // without adding it; the ListView adds it itself.
            convertView = mInflater.inflate(R.layout.activity_sales_info_detail_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.activity_sales_info_detail_list_item_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.activity_sales_info_detail_list_item_count);
            viewHolder.date = (TextView) convertView.findViewById(R.id.activity_sales_info_detail_list_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The ListView asks only for positions below getCount, so mData is non-null whenever this
        // runs.
        SaleAssetsDetailModel model = mData.get(position);
        viewHolder.name.setText(model.getUser_name());
        // The amount is printed as is with kg appended, so a cnum of 12 shows as "12kg".
        viewHolder.count.setText(model.getCnum() + "kg");
        // Concatenating with an empty string turns any value into text; a null date would show as
        // "null".
        viewHolder.date.setText(model.getCre_date() + "");
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView count;
        public TextView date;
    }
}
