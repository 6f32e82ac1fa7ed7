/*
 * Two parameterless GET endpoints: authorization yields the raw response string, while update
 * wraps its string in BaseModel.
 */
package info.lanreno.stepcounter.requests.interfaces;

import info.lanreno.stepcounter.model.BaseModel;

import retrofit2.http.GET;

import rx.Observable;

public interface IAuthorizationService {

    /**
     * 授权
     */
    @GET("lingtanpai/authorization")
    rx.Observable<String> authorization();


    /**
     * 更新
     */
    @GET("lingtanpai/update")
    rx.Observable<BaseModel<String>> update();
}
