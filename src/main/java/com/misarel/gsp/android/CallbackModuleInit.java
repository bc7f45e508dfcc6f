package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

/**
 * Told the result of each module GspEnvironment.init starts, then the overall result.
 */
public interface CallbackModuleInit {
    void onAllMoudleComplete(GspErrorCode result, String error);

    void onMoudleComplete(GspEnvironment.GspModuleId module, GspErrorCode result, String error);
}
