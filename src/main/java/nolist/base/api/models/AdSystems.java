/*
 * Holds per-network string maps parsed from the config's "ads" object, and a network absent from
 * the JSON leaves its field null.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AdSystems {

    @SerializedName("zenvovel")
    public HashMap<String, String> zenvovel;

    @SerializedName("admob")
    public HashMap<String, String> admob;

    @SerializedName("mopub")
    public HashMap<String, String> mopub;

}
