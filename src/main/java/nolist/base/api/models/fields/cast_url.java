package nolist.base.api.models.fields;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a channel's cast_urls.
 */
public class cast_url {

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    @SerializedName("type")
    public String type;

    @SerializedName("use_transcode")
    public boolean use_transcode;

}
