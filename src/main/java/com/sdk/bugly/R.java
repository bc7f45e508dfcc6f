package com.sdk.bugly;

public final class R {
    private R() {}
}
