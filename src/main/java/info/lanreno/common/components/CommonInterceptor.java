/*
 * OkHttp interceptor that adds the same fixed set of query parameters to the URL of every request
 * passing through the chain it is added to.
 */
package info.lanreno.common.components;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求的 URL 加上公共的查询参数
 */
public class CommonInterceptor implements Interceptor {

    /**
     * Kept as given rather than copied, so entries put into the caller's map later are sent on
     * later requests; it must not be null, because intercept iterates it every time.
     */
    private final Map<String, String> mQueryParams;

    public CommonInterceptor(Map<String, String> queryParams) {
        mQueryParams = queryParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder();
        // addQueryParameter appends rather than replaces, so a name already in the URL is sent
        // twice: ?a=1 plus a=2 gives ?a=1&a=2.
        for (Map.Entry<String, String> param : mQueryParams.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // Method, headers and body carry over through newBuilder; only the URL changes.
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
