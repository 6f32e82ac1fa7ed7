/*
 * Plain holder of the four share fields. It has getters only, so its values are set only by
 * whatever deserializes it.
 */
package info.lanreno.stepcounter.model;

/**
 * 网页通过 getShareInfo 传来的分享内容。
 */
public class ShareInfoModel {
    private String title;
    private String desc;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
