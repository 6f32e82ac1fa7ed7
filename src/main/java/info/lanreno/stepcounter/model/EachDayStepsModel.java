/*
 * Stores one day's step record as a LitePal DataSupport row, holding a date string, a step count
 * and a last-update string, with the row id taken from LitePal.
 */
package info.lanreno.stepcounter.model;

import org.litepal.crud.DataSupport;

/**
 * 每日记步数据
 */
public class EachDayStepsModel extends DataSupport {

    private String date;
    private int steps;
    private String loatUpdate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        // Negative stored counts read back as 0, so -5 returns 0, while the field keeps the raw
        // value.
        return steps < 0 ? 0 : steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getLoatUpdate() {
        return loatUpdate;
    }

    public void setLoatUpdate(String loatUpdate) {
        this.loatUpdate = loatUpdate;
    }

    /**
     * 对象的id
     *
     * @return long
     */
    public long getId() {
        return getBaseObjId();
    }
}
