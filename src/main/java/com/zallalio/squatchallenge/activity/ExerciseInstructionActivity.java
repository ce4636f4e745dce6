/*
 * Shows the how-to image and text for one squat variant, chosen by the TYPE extra (0 to 3) and by
 * whether the stored GENDER value is MALE. It also keeps a native ad refreshed: each load, failure
 * or click schedules a reload through startTimer. startTimer runs a one-shot Timer whose task
 * returns to the main thread through a Handler before calling the AdLoader. At most one reload is
 * pending at a time, and onDestroy cancels it.
 */
package com.zallalio.squatchallenge.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;
import com.zallalio.squatchallenge.util.NativeAdsManager;

import java.util.Timer;
import java.util.TimerTask;

public class ExerciseInstructionActivity extends AppCompatActivity {

    private ImageView instructionImg;
    private TextView instructionView;
    private int typeOfSquat;
    private ExerciseInstructionActivity activity;
    private View adView;
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAdView nativeContentAdView;
    private AdLoader adLoader;
    /**
     * One-shot timer for the next ad reload. It is replaced on every startTimer call and is null
     * when no reload is pending.
     */
    private Timer mTimer;
    /**
     * Created along with the activity on the main thread, so posts run there. The timer's
     * background thread uses it to reach the AdLoader.
     */
    private Handler mTimerHandler = new Handler();
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_instruction);
        activity = this;
        // Without the TYPE extra, typeOfSquat stays 0 and the standard squat is shown.
        if (getIntent().hasExtra("TYPE")) {
            typeOfSquat = getIntent().getIntExtra("TYPE", -1);
        }
        adView = findViewById(R.id.ad_view);
        nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.ad_app_install);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.ad_content);
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        try {
                            if (!adLoader.isLoading()) {
                                // After a successful load, a reload is queued for one minute
                                // later, so the ad rotates while the screen stays open.
                                startTimer(60000L);
                                adView.setVisibility(View.VISIBLE);
                                nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                nativeContentAdView.setVisibility(View.GONE);
                                NativeAdsManager.displayAppInstallAd(ad, nativeAppInstallAdView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (!adLoader.isLoading()) {
                            // Content ads get the same one-minute rotation and are shown in their
                            // own view while the app-install view is hidden.
                            startTimer(60000L);
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            NativeAdsManager.displayContentAd(ad, nativeContentAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retry loading an ad after a minute
                        startTimer(60000L);
                    }

                    // After a click, the next ad is requested after only two seconds, replacing
                    // any one-minute reload already queued.
                    @Override
                    public void onAdClicked() {
                        startTimer(2000L);
                    }
                })
                .build();
        // The first request goes out at once in onCreate; later requests come only from
        // startTimer.
        adLoader.loadAd(new AdRequest.Builder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        instructionImg = (ImageView) findViewById(R.id.instruction_img);
        instructionView = (TextView) findViewById(R.id.instruction_step);
        // Each known type sets the title, instruction text and image together. A type outside 0 to
        // 3 leaves the layout's defaults.
        if (typeOfSquat == 0) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
            tvTitle.setText(getString(R.string.standard_squat));
            instructionView.setText(getString(R.string.standard_squat_instructions));
            // Any GENDER value other than MALE, in any letter case, gets the female image.
            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                instructionImg.setImageResource(R.drawable.male_squat_instruction);
            } else {
                instructionImg.setImageResource(R.drawable.female_squat_instruction);
            }
        } else if (typeOfSquat == 1) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
            tvTitle.setText(getString(R.string.pistol_squat));
            instructionView.setText(getString(R.string.pistol_squat_instructions));
            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                instructionImg.setImageResource(R.drawable.male_pistol_squat_instruction);
            } else {
                instructionImg.setImageResource(R.drawable.female_pistol_squat_instruction);
            }
        } else if (typeOfSquat == 2) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
            tvTitle.setText(getString(R.string.sumo_squat));
            instructionView.setText(getString(R.string.sumo_squat_instructions));
            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                instructionImg.setImageResource(R.drawable.male_sumo_squat_instruction);
            } else {
                instructionImg.setImageResource(R.drawable.female_sumo_squat_instruction);
            }
        } else if (typeOfSquat == 3) {
            TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
            tvTitle.setText(getString(R.string.dumbbell_squat));
            instructionView.setText(getString(R.string.dumbbell_squat_instructions));
            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                instructionImg.setImageResource(R.drawable.male_dumbbell_squat_instruction);
            } else {
                instructionImg.setImageResource(R.drawable.female_dumbbell_squat_instruction);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a queued reload from firing after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Cancels any pending reload first, so at most one is scheduled. The time is the delay in
     * milliseconds. Once the screen is closing, an ad callback that arrives late schedules nothing.
     */
    public void startTimer(long time) {
        if (isFinishing()) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        // Skips the request while one is still loading. The loaded or failed
                        // callback then schedules the next one.
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };
        // Runs once after the delay; no repeat period is set.
        mTimer.schedule(timerTask, time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                killActivity();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Both Back and the Up arrow leave through here, with a fade transition.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
