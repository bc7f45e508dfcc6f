package com.sdk.android_base;

public final class R {
    private R() {}
}
