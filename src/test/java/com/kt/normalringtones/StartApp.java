package com.kt.normalringtones;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the launcher activity under Robolectric as the app's launcher would and
 * prints what the list screen shows. Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * This prints instead of asserting. Its class name does not end in Test, so Surefire's default
     * includes skip it.
     */
    @Test
    public void start() {
        QuoteReaderActivity activity = Robolectric.buildActivity(QuoteReaderActivity.class).setup().get();
        // Idling lets the ad work posted at startup run before the banner area is counted.
        shadowOf(getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Button: " + ((Button) activity.findViewById(R.id.help)).getText());
        ListView list = activity.findViewById(R.id.quotes_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // findViewById also returns the row view itself when that view carries R.id.text.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            System.out.println("Row " + i + ": " + row.getText());
        }
        LinearLayout banner = activity.findViewById(R.id.admobBannerView);
        System.out.println("Banner area: " + banner.getChildCount() + " ad view");
    }
}
