/*
 * Runs the app's main screen: it sets up ads and consent, shows a rate prompt, and lists entries
 * whose rows open QuoteDetail with a raw sound resource or open the developer's store page.
 * Banner, native and interstitial ads load through Google Mobile Ads. Native and interstitial
 * loads step through three unit IDs in order on failure, using counters and give-up flags that the
 * callbacks share. The back button reads that native-ad state to choose between a native exit
 * dialog, a custom exit dialog and normal back handling. A static weak reference and static
 * Resources let other code reach the live instance and its strings, and showInterstitialIfReady is
 * a public, time-throttled way to show an interstitial.
 */
package com.kt.normalringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.e_2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

import c2.a_2;
import c2.c_2;
import helpers.HelpDialog;
import helpers.NativeExitDialog;
import helpers.QuoteCatalog;

public class QuoteReaderActivity extends Activity implements
        DialogInterface.OnClickListener {

    /**
     * Set in onCreate to the most recently created instance; it is null until then, so getInstance
     * must not be called before the first onCreate.
     */
    public static WeakReference<QuoteReaderActivity> instance;
    /**
     * Holds a loaded interstitial; it is null while none is ready, after a failed load and once an
     * ad has been shown, which keeps showInterstitialIfReady from showing the same ad twice.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Latest native ad from any of the three native loaders; it is handed to NativeExitDialog on
     * the first back press and destroyed in onDestroy, and may still be null if no unit has loaded
     * yet.
     */
    NativeAd nativeAd;

    /**
     * Static and assigned in onCreate; setupBannerAds and the interstitial callbacks read strings
     * through it, so they depend on onCreate having assigned it first.
     */
    public static Resources resources;
    LinearLayout bannerContainer;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private String nativeAdUnitId;
    /**
     * Built once in initAds; onBackPressed calls its i method, so back handling relies on initAds
     * having run.
     */
    private e_2 adsManager;
    /**
     * Per-object flag that makes initAds do its work only once for each activity instance.
     */
    private boolean initialized;
    /**
     * Set when the last-resort native unit fails; it stops loadNativeAd and sends back presses
     * past the native exit dialog.
     */
    boolean nativeLoadFailed = false;
    private String nativeAdUnitIdFallback;
    private String nativeAdUnitIdLastResort;

    /**
     * Native retry step: 0 while the first unit is pending, 1 after the fallback is requested, 2
     * after the last-resort unit is requested.
     */
    int nativeAttempt = 0;
    /**
     * True while the custom exit dialog is open, so that extra back presses don't stack a second
     * dialog.
     */
    boolean exitDialogShown = false;
    /**
     * Set after the third consecutive interstitial failure; nothing in this class clears it, so
     * loadInterstitial returns at once for the rest of this activity's life.
     */
    boolean interstitialGaveUp = false;
    /**
     * Set once the native exit dialog has been shown; from then on back presses take the other
     * branch of onBackPressed.
     */
    private boolean exitAdShown = false;

    /**
     * Elapsed-realtime milliseconds of the last moment showInterstitialIfReady passed its time
     * check, or of onCreate before that.
     */
    private long lastAdTime = 0;
    /**
     * Minimum gap between interstitial attempts: 60000 ms at first, raised to 300000 ms after the
     * first attempt that passes the check.
     */
    private long adIntervalMillis = 60 * 1000;
    private boolean intervalExtended = false;

    /**
     * Consecutive interstitial load failures; it picks the next unit ID and is reset to 0 when a
     * shown ad is dismissed.
     */
    private int interstitialFailures = 0;

    /**
     * Asks the User Messaging Platform for the current consent status without the under-age tag.
     * On success, a form is loaded and possibly shown only if one is available. A failed update is
     * ignored, so the app carries on without a form.
     */
    private void requestConsentInfo() {

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess()
            {
                if(consentInformation.isConsentFormAvailable())
                    showConsentForm();
            }

        }, new ConsentInformation.OnConsentInfoUpdateFailureListener()
        {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {}
        });}

    /**
     * Starts the first interstitial load with the primary unit ID, then calls c_2.b and builds
     * adsManager through the e_2 builder chain.
     */
    private void initAds()
    {
        if(!initialized) {
            loadInterstitial(getString(R.string.admob_settings_1));
            c_2.b(this);
            adsManager = e_2.f().k(a_2.i).n(this).j(this);
        }
        // Set after the guarded block, so any later call skips the loads and the builder.
        initialized = true;
    }

    // Banner
    private void setupBannerAds() {

        // The banner is created in code and added to a container from the layout, which is why
        // this must run after setContentView.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(resources.getString(R.string.admob_banner));

        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                // Optional callback
            }

            @Override
            public void onAdClosed() {
                // Optional callback
            }
        });

        // If the layout has no such container, the banner still loads below but is never attached
        // to any view.
        bannerContainer = findViewById(R.id.admobBannerView);

        if (bannerContainer != null) {
            bannerContainer.addView(bannerAdView);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // The size has to be set on the AdView before loadAd is called.
        AdSize adSize = buildAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);

        // All three native unit IDs are read here, before the first loader starts. loadNativeAd
        // reads the fallback and last-resort fields later, so they must already be assigned when
        // this loader fails.
        nativeAdUnitId = resources.getString(R.string.admob_native_1);
        nativeAdUnitIdFallback = resources.getString(R.string.admob_native_2);
        nativeAdUnitIdLastResort = resources.getString(R.string.admob_native_3);

        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdUnitId);

        builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                        // Only the first failure of this loader starts the retry chain. Trace:
                        // unit 1 fails, nativeAttempt becomes 1 and unit 2 is requested; unit 2
                        // fails, nativeAttempt becomes 2 and unit 3 is requested; unit 3 fails and
                        // nativeLoadFailed becomes true.
                        if (nativeAttempt > 0) return;
                        if (nativeAttempt==0)
                        {
                            nativeAttempt++;
                            loadNativeAd(nativeAdUnitIdFallback); // 1st retry
                        }
                    }})
                .forNativeAd(nativeAd -> {
                    // Ignored once a fallback unit has been requested
                    if (nativeAttempt > 0) return;
                    QuoteReaderActivity.this.nativeAd = nativeAd;

                });

        // Build the AdLoader
        AdLoader adLoader = builder.build();

        // Load a native ad
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Tries the Play Store app through a market: URI limited to the Play package. If no activity
     * handles that, ActivityNotFoundException leads to the https store URL in any handler. If that
     * also fails, a short toast is shown.
     */
    private void openMarketPage(String packageName) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            marketIntent.setPackage("com.android.vending");
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // Google Play not available, fallback
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                // Browser not available either!
                Toast.makeText(this, getString(R.string.no_google_play_or_browser), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the developer's store listing with the same two-step fallback as openMarketPage. Both
     * intents use the same http URL, but only the first is limited to the Play package.
     */
    private void openDeveloperPage() {
        String developerId = "SampleStudio";

        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("http://play.google.com/store/apps/developer?id=" + developerId));
            marketIntent.setPackage("com.android.vending"); // Ensure it opens Google Play if available
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // If Play Store isn't available, fallback to browser
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://play.google.com/store/apps/developer?id=" + developerId));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getString(R.string.no_google_play_or_browser), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads a retry native unit and does nothing once the chain has given up. Any success here
     * overwrites nativeAd, whichever step it came from.
     */
    private void loadNativeAd(String adUnitId) {

        if (nativeLoadFailed) return;

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        // nativeAttempt 1 means the fallback unit just failed, so the last-resort
                        // unit is tried next. Any later failure marks the whole native chain as
                        // failed.
                        if (nativeAttempt==1)
                        {
                            nativeAttempt++;
                            loadNativeAd(nativeAdUnitIdLastResort);// 2nd retry
                        }
                        else
                            nativeLoadFailed = true;
                    }})
                .forNativeAd(nativeAd -> QuoteReaderActivity.this.nativeAd = nativeAd);

        builder.build().loadAd(new AdRequest.Builder().build());
    }
    /**
     * Converts the screen width from pixels to dp for an adaptive banner whose height the SDK
     * decides. Example: 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411
     * dp.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (to use for ad width).

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return Google Play Services provided Current Orientation Anchored Adaptive Banner
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Returns the current instance of this activity.
     */
    public static QuoteReaderActivity getInstance() {
        // Returns null once the weak reference has been cleared.
        return instance.get();
    }

    /**
     * {@link BaseAdapter} which populates a {@link ListView} with data from
     * {@link QuoteCatalog}.
     */
    public static class QuoteAdapter extends BaseAdapter {
        /**
         * A new catalog is made for each adapter; both the row count and each row's text come from
         * it.
         */
        private final QuoteCatalog quoteSource;
        private final LayoutInflater inflater;

        QuoteAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            quoteSource = new QuoteCatalog();
        }

        @Override
        public int getCount() {
            return quoteSource.getQuoteCount();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row index itself, boxed, rather than the quote text; code that needs the
            // text must read the catalog.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when no recycled view is offered. The text is set on
            // every call, so a recycled row never keeps its old text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_layout,
                        parent,
                        false);
            }
            TextView text = convertView.findViewById(R.id.text);
            // The row text is the catalog entry at the same index as the list position.
            text.setText(quoteSource.getQuotes().get(position));
            return convertView;
        }
    }

    /**
     * QuoteDetail is started with request code 0; this override passes every result straight to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads one interstitial unit. On success it stores the ad and attaches the full-screen
     * callback. On failure it steps to the next unit, and after the third failure it gives up.
     */
    private void loadInterstitial(String adUnitId) {

        if (interstitialGaveUp) return;

        InterstitialAd.load(
                this,
                adUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached at load time so that dismissing the ad starts
                        // the next load.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when the ad is closed
                                interstitialFailures=0;
                                // After a dismissal the failure count starts again from 0 and the
                                // primary unit is loaded, so each shown ad is followed by a fresh
                                // three-step chain.
                                loadInterstitial(resources.getString(R.string.admob_settings_1));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows; the next ad comes from the
                                // reload when this one is dismissed.
                                interstitialAd = null;
                                // Ad successfully shown
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        interstitialFailures++;
                        // Trace: the primary unit fails, the count becomes 1 and settings_2 is
                        // loaded; that fails, the count becomes 2 and settings_3 is loaded; that
                        // fails, the count becomes 3 and interstitialGaveUp is set.
                        if (interstitialFailures==1) {
                            loadInterstitial(resources.getString(R.string.admob_settings_2));
                        }
                         else if (interstitialFailures==2)
                          {
                            loadInterstitial(resources.getString(R.string.admob_settings_3));
                          }
                         else
                             interstitialGaveUp = true;
                    }
                }
        );
    }

    /**
     * The first back press shows the native exit dialog, unless the native chain has already given
     * up. Later presses depend on adsManager.i(this): when it returns false, the custom exit
     * dialog opens, at most one at a time; when it returns true, normal back handling runs.
     */
    @Override
    public void onBackPressed() {

        if (nativeLoadFailed || exitAdShown)
        {
            if (!adsManager.i(this)) {

                // exitDialogShown is cleared when the dialog in showExitDialog is dismissed, so
                // repeated presses while the dialog is open do nothing.
                if (!exitDialogShown) {
                    exitDialogShown = true; // Prevent multiple dialogs
                    showExitDialog();
                }

            }
            else
                super.onBackPressed();
        }
        else {
            // nativeAd is passed as it stands and may be null if no native unit has loaded yet.
            new NativeExitDialog(this, nativeAd).show();
            exitAdShown = true;
        }
    }

    /**
     * Builds a themed dialog from a custom layout and sets its title, message, button labels and
     * icon. Yes closes the activity, No only closes the dialog, and three tappable banners open
     * store pages.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);

        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_warning_dialog, findViewById(R.id.layoutDialogContainer));
        builder.setView(view);
        ((TextView) view.findViewById(R.id.textTitle)).setText(getResources().getString(R.string.exit));
        ((TextView) view.findViewById(R.id.textMessage)).setText(getResources().getString(R.string.quit));

        ((Button) view.findViewById(R.id.buttonYes)).setText(getResources().getString(R.string.yes));
        ((Button) view.findViewById(R.id.buttonNo)).setText(getResources().getString(R.string.no));
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.check1);

        // The dialog is created before the listeners are wired, so the button handlers can dismiss
        // it.
        final AlertDialog alertDialog = builder.create();
        // Back or a tap outside also closes the dialog; a later back press must show it again.
        alertDialog.setOnDismissListener(dialog -> exitDialogShown = false);

        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialogShown = false;
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialogShown = false;
                alertDialog.dismiss();
                // The dialog is dismissed before finish(), so it is not left attached to a
                // finishing activity.
                finish();
            }
        });

        // Each banner plays the bounce animation first. banner1 opens the developer page, while
        // banner2 and banner3 open the listings of fixed package names.
        view.findViewById(R.id.banner1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(QuoteReaderActivity.this, R.anim.bounce));
                openDeveloperPage();
            }
        });

        view.findViewById(R.id.banner2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(QuoteReaderActivity.this, R.anim.bounce));
                openMarketPage("com.kt.telephone");
            }
        });

        view.findViewById(R.id.banner3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(QuoteReaderActivity.this, R.anim.bounce));
                openMarketPage("com.kt.loudestringtones");
            }
        });

        // A transparent window background lets only the layout's own drawn shape show around the
        // content.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        // resources and instance are assigned before initAds and setupBannerAds, which read
        // strings through resources.
        resources = getResources();
        instance = new WeakReference<QuoteReaderActivity>(this);

        // Starts the interstitial throttle clock at creation, so showInterstitialIfReady shows
        // nothing during the first 60 seconds.
        lastAdTime =  SystemClock.elapsedRealtime();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The ad loads and the consent request start before the content view exists; neither of
        // them touches the layout.
        initAds();
        requestConsentInfo();

        // setContentView must come before setupBannerAds and the findViewById calls below, since
        // they look up views in this layout.
        setContentView(R.layout.main);
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setupBannerAds();
        // Runs on each creation; showRatePrompt also counts how many times the screen was opened.
        showRatePrompt();

        Button help = findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener()
        {
                @Override
                public void onClick(View v)
                {
                    HelpDialog.show(QuoteReaderActivity.this);
                }}
        );
        
        ListView quotes = findViewById(R.id.quotes_list);
        quotes.setAdapter(new QuoteAdapter(this));

        quotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The intent always carries the row index; rows 0 to 50 also get a raw sound
                // resource ID before QuoteDetail starts.
                Intent i = new Intent(QuoteReaderActivity.this, QuoteDetail.class);
                i.putExtra("position", position);
                // Row n from 0 to 50 maps to sound n+1: row 0 gets sound1 and row 50 gets sound51,
                // each started with request code 0. Row 51 opens the developer page instead, and
                // any other position does nothing.
                switch (position)
                {
                    case 0:
                        i.putExtra("sound",R.raw.sound1);
                        startActivityForResult(i, 0);
                        break;
                    case 1:
                        i.putExtra("sound",R.raw.sound2);
                        startActivityForResult(i, 0);
                        break;
                    case 2:
                        i.putExtra("sound",R.raw.sound3);
                        startActivityForResult(i, 0);
                        break;
                    case 3:
                        i.putExtra("sound",R.raw.sound4);
                        startActivityForResult(i, 0);
                        break;
                    case 4:
                        i.putExtra("sound",R.raw.sound5);
                        startActivityForResult(i, 0);
                        break;
                    case 5:
                        i.putExtra("sound",R.raw.sound6);
                        startActivityForResult(i, 0);
                        break;
                    case 6:
                        i.putExtra("sound",R.raw.sound7);
                        startActivityForResult(i, 0);
                        break;
                    case 7:
                        i.putExtra("sound",R.raw.sound8);
                        startActivityForResult(i, 0);
                        break;
                    case 8:
                        i.putExtra("sound",R.raw.sound9);
                        startActivityForResult(i, 0);
                        break;
                    case 9:
                        i.putExtra("sound",R.raw.sound10);
                        startActivityForResult(i, 0);
                        break;
                    case 10:
                        i.putExtra("sound",R.raw.sound11);
                        startActivityForResult(i, 0);
                        break;
                    case 11:
                        i.putExtra("sound",R.raw.sound12);
                        startActivityForResult(i, 0);
                        break;
                    case 12:
                        i.putExtra("sound",R.raw.sound13);
                        startActivityForResult(i, 0);
                        break;
                    case 13:
                        i.putExtra("sound",R.raw.sound14);
                        startActivityForResult(i, 0);
                        break;
                    case 14:
                        i.putExtra("sound",R.raw.sound15);
                        startActivityForResult(i, 0);
                        break;
                    case 15:
                        i.putExtra("sound",R.raw.sound16);
                        startActivityForResult(i, 0);
                        break;
                    case 16:
                        i.putExtra("sound",R.raw.sound17);
                        startActivityForResult(i, 0);
                        break;
                    case 17:
                        i.putExtra("sound",R.raw.sound18);
                        startActivityForResult(i, 0);
                        break;
                    case 18:
                        i.putExtra("sound",R.raw.sound19);
                        startActivityForResult(i, 0);
                        break;
                    case 19:
                        i.putExtra("sound",R.raw.sound20);
                        startActivityForResult(i, 0);
                        break;
                    case 20:
                        i.putExtra("sound",R.raw.sound21);
                        startActivityForResult(i, 0);
                        break;
                    case 21:
                        i.putExtra("sound",R.raw.sound22);
                        startActivityForResult(i, 0);
                        break;
                    case 22:
                        i.putExtra("sound",R.raw.sound23);
                        startActivityForResult(i, 0);
                        break;
                    case 23:
                        i.putExtra("sound",R.raw.sound24);
                        startActivityForResult(i, 0);
                        break;
                    case 24:
                        i.putExtra("sound",R.raw.sound25);
                        startActivityForResult(i, 0);
                        break;
                    case 25:
                        i.putExtra("sound",R.raw.sound26);
                        startActivityForResult(i, 0);
                        break;
                    case 26:
                        i.putExtra("sound",R.raw.sound27);
                        startActivityForResult(i, 0);
                        break;
                    case 27:
                        i.putExtra("sound",R.raw.sound28);
                        startActivityForResult(i, 0);
                        break;
                    case 28:
                        i.putExtra("sound",R.raw.sound29);
                        startActivityForResult(i, 0);
                        break;
                    case 29:
                        i.putExtra("sound",R.raw.sound30);
                        startActivityForResult(i, 0);
                        break;
                    case 30:
                        i.putExtra("sound",R.raw.sound31);
                        startActivityForResult(i, 0);
                        break;
                    case 31:
                        i.putExtra("sound",R.raw.sound32);
                        startActivityForResult(i, 0);
                        break;
                    case 32:
                        i.putExtra("sound",R.raw.sound33);
                        startActivityForResult(i, 0);
                        break;
                    case 33:
                        i.putExtra("sound",R.raw.sound34);
                        startActivityForResult(i, 0);
                        break;
                    case 34:
                        i.putExtra("sound",R.raw.sound35);
                        startActivityForResult(i, 0);
                        break;
                    case 35:
                        i.putExtra("sound",R.raw.sound36);
                        startActivityForResult(i, 0);
                        break;
                    case 36:
                        i.putExtra("sound",R.raw.sound37);
                        startActivityForResult(i, 0);
                        break;
                    case 37:
                        i.putExtra("sound",R.raw.sound38);
                        startActivityForResult(i, 0);
                        break;
                    case 38:
                        i.putExtra("sound",R.raw.sound39);
                        startActivityForResult(i, 0);
                        break;
                    case 39:
                        i.putExtra("sound",R.raw.sound40);
                        startActivityForResult(i, 0);
                        break;
                    case 40:
                        i.putExtra("sound",R.raw.sound41);
                        startActivityForResult(i, 0);
                        break;
                    case 41:
                        i.putExtra("sound",R.raw.sound42);
                        startActivityForResult(i, 0);
                        break;
                    case 42:
                        i.putExtra("sound",R.raw.sound43);
                        startActivityForResult(i, 0);
                        break;
                    case 43:
                        i.putExtra("sound",R.raw.sound44);
                        startActivityForResult(i, 0);
                        break;
                    case 44:
                        i.putExtra("sound",R.raw.sound45);
                        startActivityForResult(i, 0);
                        break;
                    case 45:
                        i.putExtra("sound",R.raw.sound46);
                        startActivityForResult(i, 0);
                        break;
                    case 46:
                        i.putExtra("sound",R.raw.sound47);
                        startActivityForResult(i, 0);
                        break;
                    case 47:
                        i.putExtra("sound",R.raw.sound48);
                        startActivityForResult(i, 0);
                        break;
                    case 48:
                        i.putExtra("sound",R.raw.sound49);
                        startActivityForResult(i, 0);
                        break;

                    case 49:
                        i.putExtra("sound",R.raw.sound50);
                        startActivityForResult(i, 0);
                        break;
                    case 50:
                        i.putExtra("sound",R.raw.sound51);
                        startActivityForResult(i, 0);
                        break;

                    // No activity is started with the intent built above for this row.
                    case 51:
                        openDeveloperPage();
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The banner is resumed here and paused in onPause, keeping its refresh in step with the
     * activity's foreground state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        this.setVisible(true);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the window is hidden and before super.onPause.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        this.setVisible(false);
        super.onPause();
    }

    /**
     * Releases the banner and the native ad, including a native ad that was handed to
     * NativeExitDialog.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        this.setVisible(false);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        this.setVisible(false);
        super.onStop();
    }


    /**
     * Required by DialogInterface.OnClickListener; it does nothing.
     */
    @Override
    public void onClick(DialogInterface alert, int whichButton) {

    }

    /**
     * Loads the consent form and shows it only while the status is REQUIRED. Each dismissal
     * reloads and checks again, so the form keeps returning until the status changes.
     */
    public void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        consentForm = form;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            form.show(QuoteReaderActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    showConsentForm();
                                }
                            });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadError) {
                    }
                });
    }

            /**
             * Public entry for showing an interstitial, throttled by elapsed real time. Trace:
             * created at 0 s; a call at 30 s returns; a call at 70 s passes, the interval becomes
             * 300 s and lastAdTime becomes 70 s; the next call can pass at 370 s.
             */
            public void showInterstitialIfReady() {

        // elapsedRealtime keeps counting during deep sleep and is not affected by wall-clock
        // changes, so the gap is measured reliably.
        if (SystemClock.elapsedRealtime() -  lastAdTime < adIntervalMillis) {
            return; // Not enough time has passed since last ad
        }
             // The interval is raised only on the first attempt that passes the time check; after
             // that it stays at five minutes.
             if (!intervalExtended) {
                intervalExtended = true;
                adIntervalMillis =  5 * 60 * 1000; // only once
             }
        // The clock restarts even when no ad is ready, so a call that finds nothing loaded still
        // starts a full new wait.
        lastAdTime = SystemClock.elapsedRealtime();

        // interstitialAd is null when nothing has loaded yet, when the chain gave up, or when the
        // last ad was already shown.
        if (interstitialAd != null) {

            interstitialAd.show(this);
        }
    }

    /**
     * Uses the default SharedPreferences keys "voted" and "voter", where "voter" counts calls.
     * Trace: the first call reads 0, shows nothing and writes 1; the second reads 1 and writes 2;
     * the third reads 2, writes voted=true, shows the dialog and writes 3. After that voted is
     * true and no prompt appears.
     */
    public void showRatePrompt() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean voted = sp.getBoolean("voted", false);
        int voter = sp.getInt("voter", 0);

        // The prompt needs both conditions: not voted yet, and at least two earlier calls
        // recorded.
        if (!voted && voter >= 2) {
            // Mark as voted so we never prompt again
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("voted", true);
            editor.apply();

            String title = getString(R.string.pleaserate) + " " + getString(R.string.app_name);
            String message = getString(R.string.helpmake) + " " + getString(R.string.app_name) + " " + getString(R.string.better);

            // Preferences are written before the dialog opens, so the prompt won't appear again
            // even if the dialog is closed without pressing a button.
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                        // Mark as voted when user clicks "Yes, rate!"
                        openMarketPage(getString(R.string.package_url));
                        SharedPreferences.Editor editor1 = sp.edit();
                        editor1.putBoolean("voted", true);
                        editor1.apply();
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.no), (dialog, which) -> {
                        // voter here is the value read at the start of showRatePrompt, not the one
                        // written at its end.
                        if (voter >= 1)
                        {
                            // Mark as voted when user clicks "No, thanks."
                            SharedPreferences.Editor editor1 = sp.edit();
                            editor1.putBoolean("voted", true);
                            editor1.apply();
                        }
                        else
                        {
                            // Afterward use a counter so we know when to prompt again
                            SharedPreferences.Editor editor2 = sp.edit();
                            editor2.putInt("voter", voter+1);
                            editor2.apply();
                        }

                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }

        // Increment counter each time the screen is displayed.
        SharedPreferences.Editor editor = sp.edit();
        // Runs on every call, even after voted is true, so the counter keeps rising on each
        // creation.
        editor.putInt("voter", voter+1);
        editor.apply();
    }
}
