/*
 * Parsed app configuration loaded through ConfigStore. HeaderInterceptor reads key and sessionId,
 * and CommunityLinks reads community_links.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class Config {

    @SerializedName("key")
    public String key;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("iv")
    public String iv;

    @SerializedName("loader_domains")
    public List<NameValue> loader_domains;

    /**
     * The Java name differs from the JSON key tokenable_domains.
     */
    @SerializedName("tokenable_domains")
    public List<NameValue> tokenable_sites;

    @SerializedName("motd")
    public Motd motd;

    /**
     * A missing "adsystem" key leaves this at 0.
     */
    @SerializedName("adsystem")
    public int adSystem;

    @SerializedName("ads")
    public AdSystems ads;

    @SerializedName("community_links")
    public HashMap<String, List<CommunityLinkData>> community_links; // id = {list of package href}
}
