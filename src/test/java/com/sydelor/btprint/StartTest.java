/*
 * Drives the splash screen twice in one test. On a fresh install it shows the policy dialog; the
 * dialog's agreement link starts the web page, and its agree button starts the main screen after
 * 500 ms and finishes the splash. A second splash then skips the dialog and starts the main screen
 * after the same delay. The two starts share only the disk cache entry, so the key is removed
 * first and the second part depends on the first having tapped agree.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.ui.activity.SplashActivity;
import com.sydelor.btprint.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The first start shows the policy dialog, its links open the pages, agree opens the main
 * screen after 500 ms; a later start goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void policyThenMain() {
        // Fails early unless Robolectric created App from the manifest rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // utilcode keeps its disk cache in statics across Robolectric tests: start as a fresh install
        CacheDiskUtils.getInstance().remove("User_agree_policy_tag");

        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // setup() only runs the lifecycle. Idling the main looper runs the work it posted, such as
        // showing the dialog, so that getLatestDialog can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("policy dialog", dialog);
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        String agreeKey = first.get().getString(R.string.user_agree_key);
        assertTrue(tips.getText().toString().contains(agreeKey));

        // the agreement link
        Spanned text = (Spanned) tips.getText();
        // Spans are looked up over the first character of the key in the tips text, so only a span
        // covering the agreement words is taken. spans[0] expects exactly one link to start there.
        int at = text.toString().indexOf(agreeKey);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        spans[0].onClick(tips);
        Intent web = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/user_agreement.html", web.getStringExtra(WebViewActivity.Url_Tag));

        dialog.findViewById(R.id.tv_agree).performClick();
        // Advances the paused looper clock by exactly 500 ms, which must be enough for the delayed
        // start of the main screen; otherwise getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(MainJXActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(first.get().isFinishing());

        // second start: no dialog
        ShadowDialog.reset();
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The same 500 ms delay applies without the dialog: the main screen still starts only
        // after the clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main2 = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(MainJXActivity.class.getName(), main2.getComponent().getClassName());
    }
}
