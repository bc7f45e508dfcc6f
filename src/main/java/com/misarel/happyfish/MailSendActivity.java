/*
 * Shows the mail_send layout. It also offers a static helper that opens a chooser for an email to
 * the support address.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MailSendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_send);
    }

    /**
     * Static, so it works without an instance of this activity. It starts the chooser from
     * ApplicationActivity.mActivity, which must not be null, with placeholder subject and body
     * text.
     */
    public static void sendMail(){
        Intent emailIntent =new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "app_support@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject here");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "body here");
        ApplicationActivity.mActivity.startActivity(Intent.createChooser(emailIntent, "Select email application."));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
