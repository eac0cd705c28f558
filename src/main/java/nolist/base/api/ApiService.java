/*
 * Declares the HTTP endpoints as Retrofit methods, with responses parsed by Gson into the model
 * classes. Most return RxJava Observables through the adapter set in ApiClient. get_token and
 * search_channel return Call objects, which the caller must execute or enqueue itself.
 */
package nolist.base.api;

import io.reactivex.Observable;

import java.util.ArrayList;

import nolist.base.api.models.Tokenizer;
import nolist.base.api.models.fields.category;
import nolist.base.api.models.fields.channel;
import nolist.base.api.responses.ConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("api/categories")
    Observable<ArrayList<category>> get_categories(@Query("type") String category_type);

    /**
     * The path already carries top=true, and Retrofit appends page as a further query parameter.
     */
    @GET("api/channels?top=true")
    Observable<ArrayList<channel>> get_top_channels(@Query("page") int page);

    /**
     * get_channels and search_channel use the same path and differ only in their query parameters.
     */
    @GET("api/channels")
    Observable<ArrayList<channel>> get_channels(@Query("category") String category_id, @Query("page") int page);

    @GET("api/apps")
    Observable<ConfigResponse> get_config(@Query("v") int appVersion, @Query("package") String packageName);

    @GET("secure/service")
    Call<Tokenizer> get_token(@Query("version") int appVersion, @Query("package_name") String packageName);

    /**
     * channelID fills the path segment, which Retrofit URL-encodes by default.
     */
    @GET("api/channels/{channel_id}")
    Observable<channel> get_channel(@Path("channel_id") String channelID, @Query("cat_id") String category, @Query("name") String channelName);

    @GET("api/channels")
    Call<ArrayList<channel>> search_channel(@Query("search") String search);
}
