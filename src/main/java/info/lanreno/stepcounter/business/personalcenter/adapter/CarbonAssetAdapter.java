/*
 * Shows carbon-asset log entries in a RecyclerView and adds one footer row after the last entry
 * whenever the list is non-empty. setData replaces the list and redraws everything. getItemCount
 * and getItemViewType agree that the position equal to the list size is the footer (type 1).
 * onCreateViewHolder inflates a data row or the footer layout by that type, and onBindViewHolder
 * fills only data rows, so the footer keeps its inflated content. The load-more callback is only
 * stored and returned here.
 */
package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.CarbonAssetLogModel;

import java.util.List;

public class CarbonAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, so later edits by the caller appear only after another setData or notify
     * call.
     */
    private List<CarbonAssetLogModel> mDatas;
    private ILoadMore mLoadMore;

    public ILoadMore getmLoadMore() {
        return mLoadMore;
    }

    public void setmLoadMore(ILoadMore mLoadMore) {
        this.mLoadMore = mLoadMore;
    }

    public CarbonAssetAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<CarbonAssetLogModel> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * With 3 entries, positions 0 to 2 are type 0 and position 3 is type 1; an empty or null list
     * has no items at all.
     */
    @Override
    public int getItemViewType(int position) {
        // if mData == null 不显示footer
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        }
        else {
            if (position == mDatas.size()) {
                return 1;
            } else
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than 0 becomes a footer, and onBindViewHolder's cast to MyViewHolder
        // depends on data rows always being type 0.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.carbon_asset_fragmant_list_item,parent,false);
            MyViewHolder vh = new MyViewHolder(view);
            holder = vh;
        } else {
            //不是0，就是1；是1，显示footer
            View view = inflater.inflate(R.layout.recyclerview_footer, parent, false);
            FooterViewHolder vh = new FooterViewHolder(view);
            holder = vh;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position equals the list size only for the footer, which is left unbound.
        if (mDatas != null && position != mDatas.size()) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.tv_date.setText(mDatas.get(position).getDate());
            float asset;
            // An empty or null asset string counts as zero.
            if (TextUtils.isEmpty(mDatas.get(position).getAsset())) {
                asset = 0;
            } else {
                asset = Float.parseFloat(mDatas.get(position).getAsset());
            }
            // Type "0" gets a plus sign and any other type a minus. For example, type "0" with
            // asset "12.5" gives "+" plus the formatted 12.5 plus "kg", while a zero asset always
            // prints "0" without formatting.
            viewHolder.tv_count.setText((mDatas.get(position).getType().equals("0") ? "+" : "-") + (asset == 0 ? "0" : Constant.DecimalFormat.format(asset)) + "kg");
        }
    }

    /**
     * A non-empty list counts one more position, for the footer.
     */
    @Override
    public int getItemCount() {
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        } else {
            return mDatas.size() + 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        TextView tv_count;

        public MyViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.carbon_asset_fragmant_list_item_date);
            tv_count = (TextView) view.findViewById(R.id.carbon_asset_fragmant_list_item_num);

        }
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.recyclerview_footer_text);
        }
    }

    /**
     * Callback for requesting more entries; this adapter holds it but never calls it.
     */
    public interface ILoadMore {
        void loadMore();
    }
}
