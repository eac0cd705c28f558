package com.zenvovel.ads;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The ad server's answer, read with GsonProvider's Gson:
 * {"type": "image"|"html"|"iab"|"sdk_banner", "content": "url or markup", "click_url": "...",
 * "class_name": "custom event class", "server_extras": {"key": "value"}, "size": ["W", "H"]}
 */
public class AdResponse {

    private AdType type;

    private String content;

    @SerializedName("click_url")
    private String clickUrl;

    @SerializedName("class_name")
    private String className;

    @SerializedName("server_extras")
    private Map<String, String> serverExtras;

    private String[] size;

    public AdType getType() {
        return type;
    }

    public boolean isType(AdType adType) {
        return type == adType;
    }

    public String getContent() {
        return content;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getClassName() {
        return className;
    }

    public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    public String[] getSize() {
        return size;
    }

}
