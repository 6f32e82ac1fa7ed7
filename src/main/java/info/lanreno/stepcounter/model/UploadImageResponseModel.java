package info.lanreno.stepcounter.model;

/**
 * v2/posts/upload 的返回, 结构同 BaseModel, result 为 UploadImageModel。
 */
public class UploadImageResponseModel extends BaseModel<UploadImageModel> {
}
