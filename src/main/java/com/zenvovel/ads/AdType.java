package com.zenvovel.ads;

import com.google.gson.annotations.SerializedName;

public enum AdType {
    @SerializedName("sdk_banner") SDK_BANNER,
    @SerializedName("image") IMAGE,
    @SerializedName("iab") IAB,
    @SerializedName("html") HTML;

    public boolean isHtml() {
        return this == HTML;
    }
}
