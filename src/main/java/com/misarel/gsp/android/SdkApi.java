package com.misarel.gsp.android;

/**
 * Type of the channel SDK helpers SdkApiHive loads by name.
 */
public interface SdkApi {
}
