/*
 * Gson model for a server reply: the "_id" string and the nested "config" object as a Config.
 */
package nolist.base.api.responses;

import com.google.gson.annotations.SerializedName;

import nolist.base.api.models.Config;

public class ConfigResponse {

    @SerializedName("_id")
    public String id;

    @SerializedName("config")
    public Config all;

}
