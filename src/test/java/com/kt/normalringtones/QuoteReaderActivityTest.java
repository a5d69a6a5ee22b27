/*
 * Robolectric tests for the ringtone list screen and what surrounds it: the rows and the intents
 * they start, the help and rate dialogs, the two exit dialogs and their ads, and the consent form.
 * The static helpers here are also used by QuoteDetailTest. They reset shared state, start the
 * reader with its looper drained, and look up ad unit ids and the requests made for them.
 */
package com.kt.normalringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appbrain.e_2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Ad, consent and exit-ad state is static, so each test resets it first, or it would carry over
 * from the test before.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteReaderActivityTest {

    @Before
    public void setUp() {
        resetStandIns();
    }

    /** Offline ads, no consent needed and no AppBrain exit ad: the stand-ins' plain state. */
    static void resetStandIns() {
        StandInAdServer.reset();
        // Consent is set as not required, so starting the reader does not show a form.
        UserMessagingPlatform.setConsent(ConsentStatus.NOT_REQUIRED, false);
        e_2.setExitAdReady(false);
    }

    static QuoteReaderActivity start() {
        QuoteReaderActivity activity = Robolectric.buildActivity(QuoteReaderActivity.class).setup().get();
        // Drains the tasks the activity posted during setup, such as ad loads and start-up
        // dialogs, so that callers see the settled screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static List<String> requested(String kind) {
        // Keeps the requested unit ids whose text contains kind, in the order they were requested.
        return StandInAdServer.requests.stream().filter(unit -> unit.contains(kind)).collect(Collectors.toList());
    }

    static String unit(int resId) {
        // Ad unit ids live in string resources, so tests name units by resource id.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void listShowsTheRingtonesAndEachRowOpensItsSound() {
        QuoteReaderActivity activity = start();
        ListView list = activity.findViewById(R.id.quotes_list);
        // The 52 rows are 51 ringtones and the more_apps row.
        assertEquals(52, list.getAdapter().getCount());
        assertEquals("Normal Ringtone 1", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(activity.getString(R.string.more_apps),
                ((TextView) list.getAdapter().getView(51, null, list)).getText().toString());
        // The banner container gets an AdView as its first child during start.
        assertTrue(((LinearLayout) activity.findViewById(R.id.admobBannerView)).getChildAt(0) instanceof AdView);

        // Rows 0 to 50 each start QuoteDetail with position n and the raw id of sound n+1, so row
        // 0 sends sound1. Row 51 is tested separately.
        for (int n = 0; n <= 50; n++) {
            list.performItemClick(null, n, n);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(QuoteDetail.class.getName(), intent.getComponent().getClassName());
            assertEquals(n, intent.getIntExtra("position", -1));
            assertEquals(activity.getResources().getIdentifier("sound" + (n + 1), "raw", activity.getPackageName()),
                    intent.getIntExtra("sound", 0));
        }
    }

    @Test
    public void lastRowOpensTheDeveloperPageOrSaysNothingCanOpenIt() {
        QuoteReaderActivity activity = start();
        ListView list = activity.findViewById(R.id.quotes_list);
        // The last row starts a view of the developer page, limited to the Play Store package.
        list.performItemClick(null, 51, 51);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://play.google.com/store/apps/developer?id=SampleStudio", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());

        // With checkActivities on, an intent that no installed activity resolves cannot start, so
        // the same tap must fall back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 51, 51);
        assertEquals(activity.getString(R.string.no_google_play_or_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpButtonShowsTheHelpDialog() {
        QuoteReaderActivity activity = start();
        activity.findViewById(R.id.help).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.help_text), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void ratePromptShowsOnTheThirdStartOnlyAndYesOpensTheMarketPage() {
        // The launch count persists across starts: the first two show no prompt, and the third
        // shows it. A fourth start adds no dialog, which the test checks by finding the same
        // latest dialog object.
        start();
        start();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        QuoteReaderActivity third = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please rate Normal Ringtones", shadowOf(prompt).getTitle().toString());
        // Yes opens the market page for the app's own package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.kt.normalringtones",
                shadowOf(third).getNextStartedActivity().getDataString());
        start();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstBackShowsTheNativeExitDialogWithTheFallbackAdThenTheExitDialog() {
        // Only the second native unit returns an ad, so the reader tries unit 1, then unit 2, and
        // stops once one loads.
        StandInAdServer.fill(unit(R.string.admob_native_2));
        QuoteReaderActivity activity = start();
        assertEquals(Arrays.asList(unit(R.string.admob_native_1), unit(R.string.admob_native_2)), requested("native"));

        // The first back press shows the native exit dialog. Its message ends with the unit id,
        // which here is the ad's headline.
        activity.onBackPressed();
        AlertDialog nativeExit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(nativeExit).getMessage().toString().endsWith(unit(R.string.admob_native_2)));
        // No only dismisses the dialog, and the activity keeps running.
        nativeExit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Later presses show a new layout-based exit dialog each time, whether the last one was
        // closed by No or by cancel. Its Yes finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(nativeExit, exit);
        assertEquals(activity.getString(R.string.quit), ((TextView) exit.findViewById(R.id.textMessage)).getText());
        exit.findViewById(R.id.buttonNo).performClick();
        assertFalse(exit.isShowing());
        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(exit, again);
        again.cancel();
        shadowOf(getMainLooper()).idle();
        activity.onBackPressed();
        AlertDialog afterCancel = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(again, afterCancel);
        afterCancel.findViewById(R.id.buttonYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withEveryNativeUnitFailedBackShowsTheExitDialogAndItsBannersOpenPages() {
        // With nothing filled, every unit fails, so all three native and all three interstitial
        // units are requested in order.
        QuoteReaderActivity activity = start();
        assertEquals(Arrays.asList(unit(R.string.admob_native_1), unit(R.string.admob_native_2),
                unit(R.string.admob_native_3)), requested("native"));
        assertEquals(Arrays.asList(unit(R.string.admob_settings_1), unit(R.string.admob_settings_2),
                unit(R.string.admob_settings_3)), requested("interstitial"));

        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Each banner in the exit dialog opens a fixed page: the developer page and two market
        // pages.
        exit.findViewById(R.id.banner1).performClick();
        assertEquals("http://play.google.com/store/apps/developer?id=SampleStudio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.banner2).performClick();
        assertEquals("market://details?id=com.kt.telephone", shadowOf(activity).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.banner3).performClick();
        assertEquals("market://details?id=com.kt.loudestringtones",
                shadowOf(activity).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.buttonYes).performClick();
        assertTrue(activity.isFinishing());

        // With the exit ad marked ready, back finishes the activity at once and no new dialog
        // appears, so the latest dialog is still the earlier one.
        e_2.setExitAdReady(true);
        QuoteReaderActivity withExitAd = start();
        withExitAd.onBackPressed();
        assertTrue(withExitAd.isFinishing());
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consentFormShowsWhileRequiredAndIsCheckedAgainAfterDismissal() {
        // Consent is required and a form is available. The form is shown once, and after it is
        // dismissed the consent state is loaded again, giving two loads.
        UserMessagingPlatform.setConsent(ConsentStatus.REQUIRED, true);
        start();
        assertEquals(1, UserMessagingPlatform.formsShown);
        assertEquals(2, UserMessagingPlatform.formsLoaded);
    }
}
