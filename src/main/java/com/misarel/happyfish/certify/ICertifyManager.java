/*
 * Contract for each platform certification backend, which ICertifyManagerProxy selects by getName.
 */
package com.misarel.happyfish.certify;

import android.app.Activity;
import android.content.Intent;

public interface ICertifyManager {

    public String getName();
    public void init(final Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void reqCertify(final String param);

}
