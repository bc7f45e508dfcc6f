/*
 * Opens the system chooser for an email to the support address with fixed test subject and body
 * text. It is launched from ApplicationActivity.mActivity, which must be set before sendMail is
 * called.
 */
package com.misarel.happyfish;

import android.content.Intent;

public class Mail {

    public static void sendMail(){
        String[] TO = {"app_support@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "email test");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "send by test");
        ApplicationActivity.mActivity.startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }
}
