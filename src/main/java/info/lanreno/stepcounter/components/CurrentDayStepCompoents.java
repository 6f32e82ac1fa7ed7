/*
 * Keeps one locally stored step record per calendar day, keyed by the date string from
 * Constant.DateformatDate. saveCurrentDayStep finds or creates today's row and writes it back
 * without ever lowering the step count. getCurrentDayStep reads the same row using the same key.
 */
package info.lanreno.stepcounter.components;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.EachDayStepsModel;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 保存每日的步数
 */

public class CurrentDayStepCompoents {
    public static void saveCurrentDayStep(int step){
        String date = Constant.DateformatDate.format(new Date());//保存时日期为 date字段
        List<EachDayStepsModel> eachDayStepsModelList = DataSupport.where("date = ?", date).find(EachDayStepsModel.class);
        EachDayStepsModel eachDayStepsModel = null;
        if (eachDayStepsModelList != null && eachDayStepsModelList.size() > 0) {
            eachDayStepsModel = eachDayStepsModelList.get(0);
        } else {
            eachDayStepsModel = new EachDayStepsModel();
        }
        eachDayStepsModel.setDate(date);
        // Updated on every save, even when the count below stays the same.
        eachDayStepsModel.setLoatUpdate(""+System.currentTimeMillis());
        // Only raises the stored count: with 5000 stored, a call with 3000 keeps 5000, while a
        // call with 6200 replaces it.
        if (eachDayStepsModel.getSteps() < step){
            eachDayStepsModel.setSteps(step);
        }
        try{
            // An id of 0 or -1 marks a row that is not yet in the database, so it is inserted; any
            // other id updates the existing row.
            if (eachDayStepsModel.getId() == 0 || eachDayStepsModel.getId() == -1){
                eachDayStepsModel.save();
            }else{
                eachDayStepsModel.update(eachDayStepsModel.getId());
            }
        }catch (Exception e){
            // Storage errors are reported to Bugly and swallowed, so callers never see a failure.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * 保存数据时是根据date 字段保存的所以获取当前日期的步数时，也是根据date 字段取得
     */
    public static EachDayStepsModel getCurrentDayStep(){
        String date = Constant.DateformatDate.format(new Date());//保存时日期为 date字段
        List<EachDayStepsModel> eachDayStepsModelList = DataSupport.where("date = ?", date).find(EachDayStepsModel.class);
        if (eachDayStepsModelList != null && eachDayStepsModelList.size() > 0) {
            return eachDayStepsModelList.get(0);
        } else {
           // Returns null when no row exists for today's date string.
           return null;
        }
    }
}
