/*
 * Builds its view from the contact_us layout and shows the HEParams text as the title. The first
 * button opens an email chooser addressed to str_EmailAddress, with that same text as the body.
 * The second button closes the screen.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.atlassian.jconnect.droid.HEParams;

/**
 * The "contact us" screen JiraManager.showContactUs() starts: shows the report line JiraManager
 * filled in HEParams and mails it to support.
 */
public class ContactUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        ((TextView) findViewById(R.id.title)).setText(HEParams.string());
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.str_EmailAddress) });
                // The subject and the chooser title both come from button_contact_us.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.button_contact_us));
                intent.putExtra(Intent.EXTRA_TEXT, HEParams.string());
                startActivity(Intent.createChooser(intent, getString(R.string.button_contact_us)));
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                finish();
            }
        });
    }
}
