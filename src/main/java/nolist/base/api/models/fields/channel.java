/*
 * One channel record from the channel endpoints. It holds the stream URL and its request details
 * (headers, cookies, referer, user agent) as plain strings, along with transcoding flags, cast
 * URLs and a category id. Booleans default to false and lists to null when missing from the JSON.
 */
package nolist.base.api.models.fields;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class channel {

    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("headers")
    public String headers;

    @SerializedName("cookies")
    public String cookies;

    @SerializedName("referer")
    public String referer;

    @SerializedName("adults")
    public boolean adults;

    @SerializedName("transcode_smart")
    public boolean transcode_smart;

    @SerializedName("transcode_cast")
    public boolean transcode_cast;

    /**
     * Each element is parsed into cast_url from this package.
     */
    @SerializedName("cast_urls")
    public ArrayList<cast_url> cast_urls;

    @SerializedName("published")
    public ArrayList<String> published;

    /**
     * The JSON key is "category", and the Java name marks that it holds an id string.
     */
    @SerializedName("category")
    public String category_id;

    @SerializedName("useragent")
    public String useragent;

}
