package com.zenvovel.ads;

public enum AdError {
    NETWORK_TIMEOUT,
    INVALID_PARAMS,
    NO_FILL
}
