/*
 * Checks that the mail, share-by-email and share-by-SMS calls each start a chooser whose wrapped
 * intent has the expected action, type, recipients and extras. It also checks that SMS sharing
 * counts as enabled only once the package manager can resolve an ACTION_SENDTO smsto activity.
 * Each send is read back from MainActivity's queue of started activities through chosen.
 */
package com.misarel.happyfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailSendActivityTest {

    /**
     * Pops the next started activity from MainActivity's shadow, asserts it is a chooser, and
     * returns the intent wrapped inside it. Each call consumes one started intent, so the sends
     * must be read in the order they were made.
     */
    static Intent chosen(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void mailAndShareSendTheirIntents() throws Exception {
        MainActivity main = Game.main();
        MailSendActivity.sendMail();
        Intent mail = chosen(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"app_support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject here", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Mail.sendMail is a separate sender; only its subject is checked.
        Mail.sendMail();
        assertEquals("email test", chosen(main).getStringExtra(Intent.EXTRA_SUBJECT));

        ApplicationActivity.shareByEmail("Join me in the pond!");
        Intent share = chosen(main);
        assertEquals("message/rfc822", share.getType());
        assertEquals("Join me in the pond!", share.getStringExtra(Intent.EXTRA_TEXT));

        ApplicationActivity.shareBySMS("Join me by SMS");
        Intent sms = chosen(main);
        // SMS sharing uses ACTION_SENDTO on the bare smsto: scheme, and the text travels in the
        // sms_body extra rather than EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Join me by SMS", sms.getStringExtra("sms_body"));

        // setup() runs the full lifecycle, so the decor view is laid out before Start.screen draws
        // it to a PNG.
        MailSendActivity screen = Robolectric.buildActivity(MailSendActivity.class).setup().get();
        Start.screen("surface-mail-send", screen.getWindow().getDecorView());
    }

    @Test
    public void smsIsEnabledOnlyWithAnAppForIt() throws Exception {
        MainActivity main = Game.main();
        // A fresh Robolectric package manager resolves no SMS activity, so SMS starts out
        // disabled.
        assertFalse(ApplicationActivity.isSMSEnable());
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(sms);
        // The filter carries both the smsto scheme and the DEFAULT category, which an implicit
        // ACTION_SENDTO smsto: intent needs in order to resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(sms, filter);
        assertTrue(ApplicationActivity.isSMSEnable());
    }
}
