/*
 * Builds the Retrofit client for API calls. Each getRetrofit call reads the current login state,
 * fills a query map with uid and token values for CommonInterceptor, and wires that interceptor
 * into a fresh OkHttpClient. Responses are parsed by a Gson instance that sends every BaseModel
 * subtype through ResultJsonCayptoDeser and reads dates as yyyy-MM-dd'T'HH:mm:ss.SSS with a
 * literal Z. Calls are adapted for RxJava. The base URL is Constant.Domain, which the
 * stepcounter.server system property can redirect.
 */
package info.lanreno.stepcounter.requests;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.lanreno.common.components.CommonInterceptor;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.utils.ResultJsonCayptoDeser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitTUtils {

    /**
     * Holds the last built instance, but the next getRetrofit call discards it and builds a new
     * one.
     */
    private static Retrofit mRetrofit;

    /**
     * 重置 Retrofit 实例
     */
    public static void reset() {
        mRetrofit = null;
    }

    /**
     * Synchronized so concurrent callers don't interleave writes to mRetrofit; each caller gets
     * the instance it built.
     */
    public static synchronized Retrofit getRetrofit() {
        // 每次都重新创建，使请求参数与当前登录状态一致
        mRetrofit = null;
        if (mRetrofit == null) {
            Map<String, String> query = new HashMap<>();
            // When logged out, the map stays empty and the interceptor gets no user parameters.
            if (UserComponents.isLogin()) {
                // login_uid and uid carry the same value.
                query.put("login_uid", UserComponents.getUserInfo().getUid());
                query.put("uid", UserComponents.getUserInfo().getUid());
                // Prefers login_token. If login_token is null or empty, token is used, so
                // login_token "" with token "abc" sends abc under both keys.
                if (TextUtils.isEmpty(UserComponents.getUserInfo().getLogin_token())) {
                    query.put("token", UserComponents.getUserInfo().getToken());
                    query.put("login_token", UserComponents.getUserInfo().getToken());
                } else {
                    query.put("token", UserComponents.getUserInfo().getLogin_token());
                    query.put("login_token", UserComponents.getUserInfo().getLogin_token());
                }
            }
            CommonInterceptor commonInterceptor = new CommonInterceptor(query);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(commonInterceptor).build();

            // registerTypeHierarchyAdapter applies the deserializer to BaseModel and every
            // subclass, not only the exact type.
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(BaseModel.class, new ResultJsonCayptoDeser())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();

            // Retrofit requires a base URL ending in '/', which the default Domain has.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(Constant.Domain)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return mRetrofit;
    }
}
