package info.lanreno.stepcounter.model;

/**
 * 提交每日步数(v3/action/daliy)的返回结果, 调用方只看 code。
 */
public class SubmitDaliyStepResponseModel {
}
