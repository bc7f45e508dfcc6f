package com.misarel.gsp.android;

import android.content.Context;

import com.misarel.gsp.android.exception.GspException;

import java.util.Map;

/**
 * A part of the SDK that GspEnvironment starts and keeps informed of the game user.
 */
public interface GspModule {
    Map moduleInfo() throws GspException;

    void init(Context context) throws GspException;

    void setGameUserId(String gameUserId) throws GspException;
}
