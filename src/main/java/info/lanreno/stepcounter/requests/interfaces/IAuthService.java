/*
 * Declares the Retrofit endpoints for account work: SMS codes and their check, sign-in by phone or
 * through three third-party authorization calls, profile reads and edits, binding of real name,
 * phone, bank card and trade password, image upload, the money log and withdrawal. Each method
 * returns an RxJava Observable. Every reply except uploadImage's UploadImageResponseModel is
 * wrapped in BaseModel. Most calls carry their whole input in one aes_data or rsa_data query
 * value, even on POST, so those requests send no body; the two modifyUserInfo calls instead post
 * aes_data as a form field beside an Authorization header. Some calls share a path and differ only
 * in extra values: modifyUserInfoNoLogin adds a token query, bindPhoneNoLogin adds token and uid,
 * and weixinLogin sends unionid, token and refresh_token beyond what the other two third-party
 * calls send. Paths mix v2 and v3 prefixes and resolve against the base URL of the Retrofit
 * instance that creates this interface.
 */
package info.lanreno.stepcounter.requests.interfaces;

import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UploadImageResponseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.UserMoneyLogModel;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description 用户相关
 */

public interface IAuthService {

    /**
     * 获取短信验证码
     *
     * @param phone
     */
    @GET("v3/sms/code")
    rx.Observable<BaseModel<String>> getVerificationCode(@Query("phone") String phone);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("v3/user/{user_id}")
    rx.Observable<BaseModel<UserInfoModel>> modifyUserInfo(@Path("user_id") String user_id, @Header("Authorization") String token, @Field("aes_data") String data);

    /**
     * 修改用户信息(未登录)
     */
    @FormUrlEncoded
    @POST("v3/user/{user_id}")
    rx.Observable<BaseModel<UserInfoModel>> modifyUserInfoNoLogin(@Path("user_id") String user_id, @Header("Authorization") String token, @Field("aes_data") String data, @Query("token") String queryToken);

    /**
     * 登录
     */
    @GET("v3/auth/signin")
    rx.Observable<BaseModel<UserInfoModel>> signIn(@Query("rsa_data") String data);

    /**
     * 校验验证码
     */
    @GET("v3/sms/verify")
    rx.Observable<BaseModel<String>> getVerifyCode(
            @Query("aes_data") String data
    );

    /**
     * qq授权
     */
    @GET("v3/auth/qq")
    rx.Observable<BaseModel<UserInfoModel>> qqLogin(
            @Query("rsa_data") String data,
            @Query("nickname") String nickname,
            @Query("avatar") String avatar,
            @Query("via") String via
    );

    /**
     * 微信授权
     */
    @GET("v3/auth/weixin")
    rx.Observable<BaseModel<UserInfoModel>> weixinLogin(
            @Query("rsa_data") String data,
            @Query("nickname") String nickname,
            @Query("avatar") String avatar,
            @Query("via") String via,
            @Query("unionid") String unionid,
            @Query("token") String token,
            @Query("refresh_token") String refresh_token
    );

    /**
     * 微博授权
     */
    @GET("v3/auth/weibo")
    rx.Observable<BaseModel<UserInfoModel>> weiboLogin(
            @Query("rsa_data") String data,
            @Query("nickname") String nickname,
            @Query("avatar") String avatar,
            @Query("via") String via
    );

    /**
     * 用户实名认证
     *
     * @param data
     */
    @GET("v3/bind/realname")
    rx.Observable<BaseModel<UserInfoModel>> bindRealname(@Query("aes_data") String data);

    /**
     * 绑定支付密码
     *
     * @param data
     */
    @POST("v3/bind/trade-password")
    rx.Observable<BaseModel<UserInfoModel>> bindTradePassword(@Query("aes_data") String data);

    /*重置提现密码*/
    @POST("v3/reset/trade-password")
    rx.Observable<BaseModel<UserInfoModel>> resetTradePassword(@Query("aes_data") String data);

    /**
     * 绑定手机号
     */
    @GET("v3/bind/phone")
    rx.Observable<BaseModel<UserInfoModel>> bindPhone(@Query("aes_data") String data);

    /**
     * 绑定手机号
     */
    @GET("v3/bind/phone")
    rx.Observable<BaseModel<UserInfoModel>> bindPhoneNoLogin(@Query("aes_data") String data, @Query("token") String token, @Query("uid") String uid);

    /**
     * 绑定银行卡
     *
     * @param data
     */
    @POST("v3/bind/bankcard")
    rx.Observable<BaseModel<UserInfoModel>> bindBankCard(@Query("aes_data") String data);

    /**
     * 获取用户信息
     */
    @GET("v3/user/{user_id}")
    rx.Observable<BaseModel<UserInfoModel>> getUserInfo(@Path("user_id") String user_id, @Query("aes_data") String data);

    /**
     * 上传图片
     */
    @Multipart
    @POST("v2/posts/upload")
    rx.Observable<UploadImageResponseModel> uploadImage(@Part("pics") RequestBody image);


    /**
     * Like the withdrawal call below, this posts with only the aes_data query value, and its
     * BaseModel holds a list of UserMoneyLogModel entries; the unqualified Observable is the
     * imported rx.Observable, the same type the other methods spell out.
     */
    @POST("v3/appdeal/getusermoneylog")
    Observable<BaseModel<List<UserMoneyLogModel>>> getusermoneylog(@Query("aes_data") String data);


    //提现
    @POST("v3/appdeal/wdmoney")
    Observable<BaseModel<String>> wdmoney(@Query("aes_data") String data);

}
