package com.zenvovel.ads.applovin;

public final class R {
    private R() {
    }
}
