/*
 * Robolectric tests for the ringtone detail screen, which each test reaches as a user would: the
 * reader list is started, a row is tapped, and the intent from that tap builds QuoteDetail. The
 * tests cover playback toggling, storing the sound as ringtone, notification or alarm, the
 * write-settings and contacts permission paths, and the contact chooser. They also cover
 * interstitial pacing after the success dialog and the back button. A small in-test contacts
 * provider records the update that the chooser makes.
 */
package com.kt.normalringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailTest {
    private QuoteReaderActivity reader;

    @Before
    public void startReader() {
        // Reset comes first because start() triggers ad requests and start-up dialogs straight
        // away.
        QuoteReaderActivityTest.resetStandIns();
        reader = QuoteReaderActivityTest.start();
    }

    /** Taps row n of the list and starts the detail screen with the intent that the tap sent. */
    private ActivityController<QuoteDetail> open(int row) {
        // performItemClick with a null view and an id equal to the position drives the list's
        // item-click listener as a tap on that row would.
        ListView list = reader.findViewById(R.id.quotes_list);
        list.performItemClick(null, row, row);
        // setup() takes the activity through create, start, resume and visible.
        // getNextStartedActivity removes the intent it returns, so each call to open consumes one
        // tap's intent.
        return Robolectric.buildActivity(QuoteDetail.class, shadowOf(reader).getNextStartedActivity()).setup();
    }

    private static void idle() {
        // Runs main-looper tasks that clicks only schedule, such as dialog dismissals and posted
        // callbacks.
        shadowOf(getMainLooper()).idle();
    }

    private static void chooseOption(QuoteDetail detail, int index) {
        // The accept button opens the options dialog. The index is the option row, which the tests
        // use as 0 ringtone, 1 contact, 2 notification and 3 alarm.
        detail.findViewById(R.id.accept).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private static int background(Button button) {
        // The button's state shows only in its background, so backgrounds are compared by the
        // resource id they were created from.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static void setCanWriteSettings(int mode) {
        // The tests use MODE_ERRORED for refused write-settings access and MODE_ALLOWED for
        // granted access, set for this app's uid and package.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void playTogglesTheButtonAndStopsAtTheEndOrWhenLeaving() {
        // Row 2 is the third ringtone, so the title and raw sound3 checked below match position +
        // 1.
        ActivityController<QuoteDetail> controller = open(2);
        QuoteDetail detail = controller.get();
        assertEquals("Normal Ringtone 3", ((TextView) detail.findViewById(R.id.quote)).getText().toString());
        // Gives sound3's exact resource Uri a 500 ms length and no preparation delay, so playback
        // completes after 500 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + detail.getPackageName() + "/"
                + R.raw.sound3), new ShadowMediaPlayer.MediaInfo(500, 0));
        Button play = detail.findViewById(R.id.play_btn);

        // The first tap starts playback and shows the stop image. Advancing the clock by the full
        // 500 ms reaches completion, which restores the play image.
        play.performClick();
        assertEquals(R.drawable.stop, background(play));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.play, background(play));

        // Two taps start and then stop playback, so the button ends back on play.
        play.performClick();
        play.performClick();
        assertEquals(R.drawable.play, background(play));

        // The test starts playback again, then pauses and resumes the activity. Leaving must stop
        // playback and reset the button, and the next tap starts a new play.
        play.performClick();
        controller.pause().resume();
        assertEquals(R.drawable.play, background(play));
        play.performClick();
        assertEquals(R.drawable.stop, background(play));
    }

    @Test
    public void setAsRingtoneNotificationAndAlarmStoreTheSoundAndMakeItTheDefault() throws Exception {
        // Row 4 holds raw sound5, whose bytes are the reference that each stored copy is compared
        // with.
        QuoteDetail detail = open(4).get();
        byte[] sound = read(detail.getResources().openRawResource(R.raw.sound5));
        ShadowContentResolver resolver = shadowOf(detail.getContentResolver());
        // Each case holds the option index, the MediaStore flag the insert must set, the expected
        // relative path, the RingtoneManager type whose default must now point at the stored
        // sound, and the string used in the success message.
        Object[][] cases = {
                { 0, MediaStore.Audio.Media.IS_RINGTONE, "Ringtones/Normal Ringtones", RingtoneManager.TYPE_RINGTONE,
                        R.string.setasringtone },
                { 2, MediaStore.Audio.Media.IS_NOTIFICATION, "Notifications/Normal Ringtones",
                        RingtoneManager.TYPE_NOTIFICATION, R.string.setasnotification },
                { 3, MediaStore.Audio.Media.IS_ALARM, "Alarms/Normal Ringtones", RingtoneManager.TYPE_ALARM,
                        R.string.setasalarm } };
        for (Object[] c : cases) {
            chooseOption(detail, (Integer) c[0]);
            // The resolver's log keeps the inserts of earlier cases, so only the most recent
            // insert is checked.
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements()
                    .get(resolver.getInsertStatements().size() - 1);
            assertEquals(true, insert.getContentValues().getAsBoolean((String) c[1]));
            assertEquals(c[2], insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            Uri stored = RingtoneManager.getActualDefaultRingtoneUri(detail, (Integer) c[3]);
            // The default Uri for the type must open to the same bytes as raw sound5, which shows
            // the whole file was copied.
            assertArrayEquals(sound, read(detail.getContentResolver().openInputStream(stored)));
            AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
            // The success text joins the ringtone name and the option's string with one space. For
            // example, the alarm case expects "Normal Ringtone 5" followed by the setasalarm text.
            assertEquals("Normal Ringtone 5 " + detail.getString((Integer) c[4]),
                    ((TextView) success.findViewById(R.id.textMessage)).getText().toString());
        }
    }

    @Test
    public void writeSettingsAreAskedFirstAndARefusalOffersToAskAgain() {
        // Write-settings access is refused before the option is chosen. Choosing ringtone must
        // then start the system's write-settings screen for a result instead of storing the sound.
        setCanWriteSettings(AppOpsManager.MODE_ERRORED);
        QuoteDetail detail = open(0).get();
        chooseOption(detail, 0);
        Intent settings = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        // A cancelled return from settings is treated as a refusal and shows the explanatory
        // dialog.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The permission is needed so that Normal Ringtones can set the sound. Please try again.",
                shadowOf(retry).getMessage().toString());
        // The dialog's positive button asks again, and the repeated request uses request code 200.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(200, again.requestCode);

        // Access is granted before the result arrives, so the OK result goes on to store the
        // sound. The first insert is that ringtone copy.
        setCanWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(detail).receiveResult(again.intent, Activity.RESULT_OK, null);
        assertEquals("Ringtones/Normal Ringtones", shadowOf(detail.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void contactRingtoneAsksForContactsThenOpensTheChooserWhereATapSetsIt() {
        // Row 1 with option 1 follows the contact ringtone path.
        QuoteDetail detail = open(1).get();
        chooseOption(detail, 1);
        AlertDialog allow = ShadowAlertDialog.getLatestAlertDialog();
        // The explanatory dialog names both contacts permissions before anything is requested.
        assertEquals("Please allow: Write Contacts, Read Contacts", shadowOf(allow).getMessage().toString());
        allow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] contacts = { Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS };
        // The activity asks for write before read under request code 124, and the result callback
        // below is called with the same code and order.
        assertEquals(124, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertArrayEquals(contacts, shadowOf(detail).getLastRequestedPermission().requestedPermissions);

        // Robolectric shows no system prompt, so the permissions are granted in the shadow
        // application and the result callback is invoked directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(contacts);
        int granted = PackageManager.PERMISSION_GRANTED;
        detail.onRequestPermissionsResult(124, contacts, new int[] { granted, granted });
        // A granted result starts ChooseContactActivity with ACTION_EDIT. The insert flagged
        // IS_RINGTONE shows that the sound was stored before that.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("com.kt.normalringtones.ChooseContactActivity", edit.getComponent().getClassName());
        assertEquals(true, shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));

        // Registers the one-contact provider under the contacts authority, so the chooser's query
        // and update both reach it.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, edit).setup().get();
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // The real row view is passed because the chooser casts it to TextView to read the name
        // for the toast. The id comes from the adapter and is the row's _ID, 7.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The update targets contact 7 and sets the custom ringtone to the exact data string that
        // the chooser was started with.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/7", provider.updated.toString());
        assertEquals(edit.getDataString(), provider.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone set for Ann", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void refusedContactsPermissionOffersToAskAgain() {
        // With both permissions denied for request 124, the retry dialog is shown.
        QuoteDetail detail = open(1).get();
        String[] contacts = { Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS };
        detail.onRequestPermissionsResult(124, contacts, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        // Positive on the retry dialog shows the explanation again, whose negative button only
        // closes it.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog allow = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow: Write Contacts, Read Contacts", shadowOf(allow).getMessage().toString());
        allow.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(false, allow.isShowing());
        // Null shows that no permission request was made anywhere on this path.
        assertEquals(null, shadowOf(detail).getLastRequestedPermission());
    }

    @Test
    public void okOnTheSuccessDialogShowsALoadedInterstitialOncePerInterval() {
        // Filling the first settings unit lets an interstitial load. The reader is started again
        // so that its requests see the fill.
        StandInAdServer.fill(QuoteReaderActivityTest.unit(R.string.admob_settings_1));
        reader = QuoteReaderActivityTest.start();
        QuoteDetail detail = open(0).get();
        int[] shownAfterEachOk = new int[3];
        for (int i = 0; i < 3; i++) {
            // More than 60 seconds pass only before the second OK. The first and third OK fall
            // inside the interval and show nothing, giving 0, 1, 1.
            if (i == 1) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
            chooseOption(detail, 0);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonAction).performClick();
            idle();
            shownAfterEachOk[i] = StandInAdServer.interstitialsShown;
        }
        assertArrayEquals(new int[] { 0, 1, 1 }, shownAfterEachOk);
    }

    @Test
    public void backButtonReturnsToTheListAndFinishes() {
        QuoteDetail detail = open(0).get();
        // The goback button starts the reader with CLEAR_TOP and SINGLE_TOP, which brings back the
        // existing reader instead of stacking a new one, and it finishes the detail screen.
        detail.findViewById(R.id.goback).performClick();
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuoteReaderActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(detail.isFinishing());
    }

    /** The contacts provider of a phone with one contact, Ann (id 7); it keeps the last update. */
    public static class Contacts extends ContentProvider {
        /**
         * Both fields are set by update, and the chooser test reads them after the tap.
         */
        Uri updated;
        ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and sort are ignored, and the single row follows projection order, so the
            // projection must be _ID and then DISPLAY_NAME, as the chooser asks.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { 7, "Ann" });
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = uri;
            this.values = values;
            // Reports one row changed.
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
