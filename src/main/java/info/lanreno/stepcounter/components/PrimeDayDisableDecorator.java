/*
 * A calendar decorator that disables every day with no step record, except today. setData supplies
 * the records keyed by date string, shouldDecorate chooses which days are affected, and decorate
 * marks those days disabled.
 */
package info.lanreno.stepcounter.components;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.DaliyStepResponseModel;

import java.util.Date;
import java.util.HashMap;

/**
 * 禁用没有步数记录的日期（今天除外）
 */

public class PrimeDayDisableDecorator implements DayViewDecorator {
    HashMap<String, DaliyStepResponseModel.DaliyStep> mDaySteps;

    public void setData(HashMap<String, DaliyStepResponseModel.DaliyStep> daySteps){
        mDaySteps = daySteps;
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Starts as disabled and is cleared when the day's DateformatDate2 string equals a key, so
        // a null map disables every day except today.
        boolean disabled = true;
        if (mDaySteps!= null){
            for (String key:mDaySteps.keySet()){
                if (Constant.DateformatDate2.format(day.getDate()).equals(key)){
                    disabled = false;
                }
            }
        }
        // Today stays enabled even when it has no record.
        if (Constant.DateformatDate2.format(day.getDate()).equals(Constant.DateformatDate2.format(new Date()))){
            disabled = false;
        }
        return disabled;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
