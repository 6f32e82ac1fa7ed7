/*
 * LitePal table row saved through DataSupport. date and time can only be written here, and step is
 * kept as text, so callers parse it before subtracting it from a sensor count.
 */
package info.lanreno.stepcounter.model;

import org.litepal.crud.DataSupport;

/**
 * 计步传感器的里程碑: 某天(date, yyyy-MM-dd)记录下的传感器累计步数(step, 文本),
 * 当天 id 最小的一条作为当天步数的起点。
 */
public class StepMilestoneModel extends DataSupport {
    private String date;
    private String time;
    private String step;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
