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
     * This is static, so it launches through ApplicationActivity.mActivity rather than through
     * this activity. That activity must already be set.
     */
    public static void sendMail(){
        Intent and =new Intent(Intent.ACTION_SEND);
        and.setType("message/rfc822");
        and.putExtra(Intent.EXTRA_EMAIL, new String[] { "app_support@mail.example" });
        and.putExtra(Intent.EXTRA_SUBJECT, "subject here");
        and.putExtra(Intent.EXTRA_TEXT, "body here");
        ApplicationActivity.mActivity.startActivity(Intent.createChooser(and, "Select email application."));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
