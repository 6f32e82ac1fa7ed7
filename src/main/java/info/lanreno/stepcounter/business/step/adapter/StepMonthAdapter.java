/*
 * Shows a scrollable row of days between a start and an end date, one TextView per day showing the
 * day of month. The constructor fills the list of day timestamps once. setDateStep supplies the
 * days that have step data; those days and today become clickable and coloured, and all other days
 * are grey with no listener. A click records the selected position, redraws every item so the
 * highlight moves, then reports the view and position to the listener set with setOnClick.
 */
package info.lanreno.stepcounter.business.step.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.DaliyStepResponseModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class StepMonthAdapter extends RecyclerView.Adapter<StepMonthAdapter.NormalViewHolder> {

    private DateTime mStartDate;
    private DateTime mEndDate;
    /**
     * Start-of-day timestamps in milliseconds, one per day, in date order; position in this list
     * is the adapter position.
     */
    List<Long> mDateList;
    Context mContext;
    OnClickListener mOnClickListener;
    HashMap<String, DaliyStepResponseModel.DaliyStep> mDaySteps;
    /**
     * Adapter position of the highlighted day; -1 means no day is selected.
     */
    private int mCheckedItem = -1;

    public StepMonthAdapter(DateTime startTime, DateTime endTime, Context context) {
        super();
        mContext = context;
        mDateList = new ArrayList<Long>();
        mStartDate = startTime;
        mEndDate = endTime;
        generateDate(0);
    }

    public void setDateStep(HashMap<String, DaliyStepResponseModel.DaliyStep> daySteps) {
        this.mDaySteps = daySteps;
        notifyDataSetChanged();
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.step_month_list_item_view, parent, false));
    }

    private void generateDate(int flag) {
        // Adds consecutive days from the start date and stops after adding the end date, so the
        // end is inclusive: start Jan 30 and end Feb 2 gives 4 entries. If the end date is never
        // reached within 300 days, the list holds exactly 300 days.
        for (int i = 0; i < 300; i++) {
            mDateList.add(mStartDate.plusDays(i).getMillis());
            if (mStartDate.plusDays(i).toString("yyyyMMdd").equals(mEndDate.toString("yyyyMMdd"))) {
                break;
            }
        }

    }

    /**
     * Returns the adapter's own list, so callers can map a position back to its timestamp; changes
     * made through it change what the adapter shows.
     */
    public List<Long> getList() {
        return mDateList;
    }

    /**
     * Moves the highlight without calling the click listener.
     */
    public void setSelected(int checkedItem) {
        mCheckedItem = checkedItem;
        notifyDataSetChanged();
    }

    public void setOnClick(OnClickListener onClick) {
        mOnClickListener = onClick;
    }

    @Override
    public void onBindViewHolder(final NormalViewHolder holder, final int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDateList.get(position));
        holder.mTextView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        // The timestamp is kept on the view so a click handler can read which day was tapped.
        holder.mTextView.setTag(mDateList.get(position));
        if (mDaySteps != null) {
            boolean isEnable = false;
            // A day counts as having data when its date, formatted with Constant.DateformatDate2,
            // equals a map key, so the keys must use that same format.
            for (String date : mDaySteps.keySet()) {
                if (Constant.DateformatDate2.format((new Date(mDateList.get(position)))).equals(date)) {
                    isEnable = true;

                }
            }
            // Today stays clickable even when it has no entry in the step map.
            if(Constant.DateformatDate2.format((new Date(mDateList.get(position)))).equals(Constant.DateformatDate2.format((new Date())))){
                isEnable = true;
            }

            if (isEnable) {
                final int po = position;
                holder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckedItem = po;
                        notifyDataSetChanged();
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v, po);
                        }
                    }
                });
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                // Views are recycled, so the listener must be cleared here, or a disabled day
                // could keep the listener of an enabled day bound earlier.
                holder.mTextView.setOnClickListener(null);
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color14_login_text));

            }
        } else {
            if (Constant.DateformatDate2.format((new Date(mDateList.get(position)))).equals(Constant.DateformatDate2.format((new Date())))) {
                final int po = position;
                holder.mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckedItem = po;
                        notifyDataSetChanged();
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v, po);
                        }
                    }
                });
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.mTextView.setOnClickListener(null);
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color14_login_text));
            }
        }
        // setSelected drives the selected drawable state, so only the item at mCheckedItem shows
        // the highlight.
        if (mCheckedItem == position) {
            holder.mTextView.setSelected(true);
            if (holder.mTextView.isEnabled()) {
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            holder.mTextView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        //这里返回需要显示的item条目数量
        return null == mDateList ? 0 : mDateList.size();
    }

    /**
     * The inflated item layout's root must itself be a TextView, since the view is cast directly.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        NormalViewHolder(View view) {
            super(view);
            mTextView = (TextView) view;
        }
    }
    public interface OnClickListener {
        void onClick(View view, int position);
    }


}
