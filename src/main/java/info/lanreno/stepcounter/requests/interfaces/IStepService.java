/*
 * Declares step and carbon-asset endpoints, each returning an RxJava Observable of a BaseModel
 * reply. All except the deprecated submitCarbonAsset pass one aes_data query value; that one sends
 * userId and ccers as separate query values to a v2 path, while submitCarbonAsset2 targets the v3
 * exchange path instead.
 */
package info.lanreno.stepcounter.requests.interfaces;

import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.CarbonAssetLogResponesModel;
import info.lanreno.stepcounter.model.DaliyStepResponseModel;
import info.lanreno.stepcounter.model.SubmitDaliyStepResponseModel;
import info.lanreno.stepcounter.model.WrapUserInfoModel;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IStepService {

    /**
     * 提交每日步数
     */
    @POST("v3/action/daliy")
    rx.Observable<BaseModel<SubmitDaliyStepResponseModel>> submitDaliyStep(@Query("aes_data") String data);

    /**
     * Reads the daily figure with GET on the walk path, while submitDaliyStep POSTs to the daliy
     * path.
     */
    @GET("v3/action/walk")
    rx.Observable<BaseModel<DaliyStepResponseModel>> getDaliyStep(@Query("aes_data") String data);

    /**
     * 兑换碳资产
     */
    @Deprecated
    @POST("v2/carbon/asset/log")
    rx.Observable<BaseModel<WrapUserInfoModel>> submitCarbonAsset(@Query("userId") String userId, @Query("ccers") String ccers);

    /**
     * 兑换碳资产
     */
    @POST("v3/carbon/asset/exchange")
    rx.Observable<BaseModel<WrapUserInfoModel>> submitCarbonAsset2(@Query("aes_data") String data);

    /**
     * 获取碳资产记录
     */
    @GET("v3/carbon/asset/log")
    rx.Observable<BaseModel<CarbonAssetLogResponesModel>> getCarbonAssetLog(@Query("aes_data") String data);
}
