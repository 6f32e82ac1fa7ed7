/*
 * Holds the walk history reply: the user record and a map from date key to that day's DaliyStep,
 * each read through getters.
 */
package info.lanreno.stepcounter.model;

import java.util.HashMap;

/**
 * 步数历史(v3/action/walk)的返回: 用户信息, 以及按日期(yyyyMMdd)索引的每日记录。
 */
public class DaliyStepResponseModel {
    private UserInfoModel user;
    /**
     * A day with no key in this map has no record, so look up with get and expect null for missing
     * days.
     */
    private HashMap<String, DaliyStep> actions;

    public UserInfoModel getUser() {
        return user;
    }

    public HashMap<String, DaliyStep> getActions() {
        return actions;
    }

    /**
     * 某一天的记录: data 为步数, km 为里程, ccers 为碳减排量(千克), 均为文本。
     */
    public class DaliyStep {
        /**
         * All three values stay the text the server sent; callers parse them to numbers and must
         * handle text that does not parse.
         */
        private String data;
        private String km;
        private String ccers;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getKm() {
            return km;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public String getCcers() {
            return ccers;
        }

        public void setCcers(String ccers) {
            this.ccers = ccers;
        }
    }
}
