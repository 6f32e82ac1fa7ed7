package info.lanreno.stepcounter.model;

/**
 * 碳资产记录的一项: type 为 "0" 表示增加, 其它表示减少; asset 为数量(千克, 文本)。
 */
public class CarbonAssetLogModel {
    private String date;
    private String asset;
    private String type;

    public String getDate() {
        return date;
    }

    public String getAsset() {
        return asset;
    }

    public String getType() {
        return type;
    }
}
