/*
 * Upload result with getters only; name and url come from the server reply.
 */
package info.lanreno.stepcounter.model;

/**
 * 头像上传结果: name 为提交给用户信息的文件名, url 为可显示的地址。
 */
public class UploadImageModel {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
