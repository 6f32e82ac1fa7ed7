package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.model.LocationJsonModel;

import java.util.List;

/**
 * ListView adapter for the area picker's drawer. Each row shows an area name; its text view is
 * tagged with the AreaModel and hands taps to the listener set by the activity.
 */
public class LocationAdapter extends BaseAdapter {
    List<LocationJsonModel.AreaModel> mData;
    Context mContext;
    LayoutInflater mInflater;
    View.OnClickListener mOnClickListener;

    public LocationAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list reference; the activity refills that same list and calls this again.
     */
    public void setList(List<LocationJsonModel.AreaModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setmOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.location_activity_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.location_activity_list_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LocationJsonModel.AreaModel areaModel = mData.get(position);
        viewHolder.name.setText(areaModel.getNAME());
        // The click handler reads the chosen area back from the tag.
        viewHolder.name.setTag(areaModel);
        viewHolder.name.setOnClickListener(mOnClickListener);
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
    }
}
