/*
 * Pairs a list of CarbonAssetLogModel entries with one UserInfoModel, both set and read through
 * plain accessors and null until set.
 */
package info.lanreno.stepcounter.model;

import java.util.List;

public class CarbonAssetLogResponesModel {
    private List<CarbonAssetLogModel> logs;
    private UserInfoModel user;

    public List<CarbonAssetLogModel> getLogs() {
        return logs;
    }

    public void setLogs(List<CarbonAssetLogModel> logs) {
        this.logs = logs;
    }

    public UserInfoModel getUser() {
        return user;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }
}
