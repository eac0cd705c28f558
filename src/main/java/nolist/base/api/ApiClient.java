/*
 * Builds one shared Retrofit instance whose ApiService proxies send requests through a single
 * OkHttp client. That client has a disk cache, two-minute connect and read timeouts, and
 * HeaderInterceptor attached to every call. All fields are static and are initialized in
 * declaration order when the class loads, so Instance must already be available, because the cache
 * directory comes from it.
 */
package nolist.base.api;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import nolist.base.api.interceptor.HeaderInterceptor;
import nolist.base.application.Instance;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static int cacheSize = 10 * 1024 * 1024; //10 MiB
    static Cache httpCache = new Cache(Instance.getInstance().getCacheDir(), cacheSize);

    public static final OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .cache(httpCache)
            .addInterceptor(new HeaderInterceptor())
            .build();
    private static final Gson gson = new Gson();

    private static final Retrofit retrofit = new Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(System.getProperty("nolist.api.url", "https://api3.service.example/"))
            .client(httpClient)
            .build();

    /**
     * Each call returns a new proxy, but all proxies share the same client, cache and Gson.
     */
    public static ApiService createApiService() {
        return retrofit.create(ApiService.class);
    }
}
