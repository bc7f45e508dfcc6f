/* Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which is not rebuilt: the SDK screen the game's intents name. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
