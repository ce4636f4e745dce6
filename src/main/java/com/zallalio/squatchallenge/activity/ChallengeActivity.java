/*
 * Runs one day of the squat challenge in three stages: a ten-second spoken countdown, then a
 * counter that adds one squat every 6.5 seconds until the day's target, then a completion dialog
 * that records the result. onCreate reads the day, challenge type and level from the intent, picks
 * images by stored gender, computes the target and starts the READY countdown. The countdown hands
 * off to startChallengeTimer, which the play button also calls. Pause cancels every workout timer,
 * and play starts fresh ones while keeping squatCount. Native ads load alongside and reload on a
 * single, rescheduled timer whose work is posted back to the main thread.
 */
package com.zallalio.squatchallenge.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;
import com.zallalio.squatchallenge.storage.SqlDatabase;
import com.zallalio.squatchallenge.util.MyMediaPlayer;
import com.zallalio.squatchallenge.util.NativeAdsManager;
import com.zallalio.squatchallenge.util.TTSManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Handles its own play and pause clicks through onClick.
 */
public class ChallengeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView instructionImg, playBtn, pauseBtn, instructionPause;
    private GifImageView instructionGif;
    private TextView title, readyView, totalSquatView;
    private CircleProgressView circleProgressView;
    private Toolbar toolbar;

    /**
     * isPause makes timer ticks skip their work and tells the play button to resume. isFinish is
     * set only from a completion dialog and decides whether killActivity returns IS_FINISH.
     */
    private boolean isPause, isFinish;
    /**
     * countDownMaxValue starts at 10 and is decremented in place, so it always holds the seconds
     * left. squatTarget is derived in onCreate from gender and dayCount.
     */
    private int level, typeChallenge, squatCount, squatTarget, dayCount, countDownMaxValue;
    /**
     * Points to this activity for use inside anonymous timer and dialog classes, where this refers
     * to the inner object.
     */
    private ChallengeActivity activity;

    //TextToSpeech
    private TTSManager ttsManager;
    private String typeOfSquat;

    //Timer
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The countdown and the squat counter have separate timers, and stopTimer cancels both. A
     * cancelled Timer cannot be reused, so each start method creates a new one.
     */
    private Timer squatTimer;
    private TimerTask squatTimerTask;
    /**
     * The ad reload timer is kept apart from the workout timers, so pausing or finishing the
     * workout does not stop it. startAdsTimer replaces it each time.
     */
    private Timer mTimer;
    private TimerTask adsTimerTask;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from the ad
     * timer run on the main thread.
     */
    private Handler mTimerHandler = new Handler();

    //Ads
    private View adView;
    private AdLoader adLoader;
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAdView nativeContentAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        //Prevent the phone to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = this;
        isPause = false;
        isFinish = false;
        typeOfSquat = new String();

        //Initialization of TextToSpeech
        ttsManager = new TTSManager(this);

        squatTarget = 0;
        // Ten ticks of the countdown, one per second after a one-second start delay.
        countDownMaxValue = 10;
        squatCount = 0;

        //Ads
        adView = findViewById(R.id.ad_view);
        nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.ad_app_install);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.ad_content);

        // Requests one native ad that may come back as either an app-install ad or a content ad.
        // Each format has its own prepared view, and the other view is hidden.
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        try {
                            // Displays only once the loader has finished its request, and
                            // schedules the next reload 60 seconds later.
                            if (!adLoader.isLoading()) {
                                startAdsTimer(60 * 1000);
                                adView.setVisibility(View.VISIBLE);
                                nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                nativeContentAdView.setVisibility(View.GONE);
                                NativeAdsManager.displayAppInstallAd(ad, nativeAppInstallAdView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        // Handled the same way as the app-install case, but without the
                        // surrounding try block.
                        if (!adLoader.isLoading()) {
                            startAdsTimer(60 * 1000);
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            NativeAdsManager.displayContentAd(ad, nativeContentAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load retries after the same 60 seconds as a displayed ad.
                        startAdsTimer(60 * 1000);

                    }

                    @Override
                    public void onAdClicked() {
                        // A click requests a new ad after only 2 seconds.
                        startAdsTimer(2 * 1000);
                    }
                }).build();

        // First load; every later load comes from startAdsTimer.
        adLoader.loadAd(new AdRequest.Builder().build());

        //Get dayCount and typeChallenge
        if (getIntent().hasExtra("DAY_COUNT")) {
            // Without the extra, dayCount keeps its default of 0 and gets no per-day amount below.
            dayCount = getIntent().getIntExtra("DAY_COUNT", -1);
        }
        // Only type 1 gets images and a squat name below. Any other value, including the default
        // 0, leaves them unset.
        if (getIntent().hasExtra("TYPE_CHALLENGE")) {
            typeChallenge = getIntent().getIntExtra("TYPE_CHALLENGE", -1);
        }

        // Without the extra, level stays 1. Completions are saved for this type and level.
        level = 1;
        if (getIntent().hasExtra("LEVEL")) {
            level = getIntent().getIntExtra("LEVEL", 1);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Chinese puts the number between two strings; other languages use the day string, the
        // number, then the of-thirty suffix.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
            ((TextView) toolbar.findViewById(R.id.title)).setText(getString(R.string.number) + dayCount + getString(R.string.day));
        } else {
            ((TextView) toolbar.findViewById(R.id.title)).setText(getString(R.string.day) + " " + dayCount + " " + getString(R.string.of_thirty));
        }

        title = (TextView) findViewById(R.id.title_txt);
        title.setVisibility(View.GONE);
        readyView = (TextView) findViewById(R.id.get_ready_txt);
        totalSquatView = (TextView) findViewById(R.id.total_squat);
        instructionGif = (GifImageView) findViewById(R.id.instruction_gif);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        pauseBtn = (ImageView) findViewById(R.id.pause_btn);
        pauseBtn.setOnClickListener(this);
        instructionImg = (ImageView) findViewById(R.id.instruction_img);
        instructionPause = (ImageView) findViewById(R.id.instruction_pause);

        // Gender comes from stored preferences. Anything other than MALE (case ignored) gets the
        // female images.
        if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
            if (typeChallenge == 1) {
                instructionImg.setImageResource(R.drawable.male_squat_instruction);
                instructionPause.setImageResource(R.drawable.male_squat_pause);
                instructionGif.setImageResource(R.drawable.male);
            }
        } else {
            if (typeChallenge == 1) {
                instructionImg.setImageResource(R.drawable.female_squat_instruction);
                instructionPause.setImageResource(R.drawable.female_squat_pause);
                instructionGif.setImageResource(R.drawable.female);
            }
        }

        // The squat target is built up here: 20 extra for MALE, plus the per-day amount below.
        if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
            squatTarget = squatTarget + 20;
        }

        if (typeChallenge == 1) {
            typeOfSquat = " " + getString(R.string.standard_squat);
        }

        // Worked example: a MALE user on day 9 gets 20 + 80 = 100 squats, which at one per 6.5
        // seconds takes 650 seconds. A female user on day 1 gets 30. A dayCount outside 1 to 30
        // adds nothing.
        if (dayCount == 1) {
            squatTarget = squatTarget + 30;
        } else if (dayCount == 2) {
            squatTarget = squatTarget + 35;
        } else if (dayCount == 3) {
            squatTarget = squatTarget + 40;
        } else if (dayCount == 4) {
            squatTarget = squatTarget + 45;
        } else if (dayCount == 5) {
            squatTarget = squatTarget + 50;
        } else if (dayCount == 6) {
            squatTarget = squatTarget + 55;
        } else if (dayCount == 7) {
            squatTarget = squatTarget + 60;
        } else if (dayCount == 8) {
            squatTarget = squatTarget + 65;
        } else if (dayCount == 9) {
            squatTarget = squatTarget + 80;
        } else if (dayCount == 10) {
            squatTarget = squatTarget + 85;
        } else if (dayCount == 11) {
            squatTarget = squatTarget + 90;
        } else if (dayCount == 12) {
            squatTarget = squatTarget + 95;
        } else if (dayCount == 13) {
            squatTarget = squatTarget + 110;
        } else if (dayCount == 14) {
            squatTarget = squatTarget + 115;
        } else if (dayCount == 15) {
            squatTarget = squatTarget + 120;
        } else if (dayCount == 16) {
            squatTarget = squatTarget + 125;
        } else if (dayCount == 17) {
            squatTarget = squatTarget + 130;
        } else if (dayCount == 18) {
            squatTarget = squatTarget + 135;
        } else if (dayCount == 19) {
            squatTarget = squatTarget + 140;
        } else if (dayCount == 20) {
            squatTarget = squatTarget + 145;
        } else if (dayCount == 21) {
            squatTarget = squatTarget + 160;
        } else if (dayCount == 22) {
            squatTarget = squatTarget + 165;
        } else if (dayCount == 23) {
            squatTarget = squatTarget + 170;
        } else if (dayCount == 24) {
            squatTarget = squatTarget + 175;
        } else if (dayCount == 25) {
            squatTarget = squatTarget + 200;
        } else if (dayCount == 26) {
            squatTarget = squatTarget + 205;
        } else if (dayCount == 27) {
            squatTarget = squatTarget + 210;
        } else if (dayCount == 28) {
            squatTarget = squatTarget + 215;
        } else if (dayCount == 29) {
            squatTarget = squatTarget + 220;
        } else if (dayCount == 30) {
            squatTarget = squatTarget + 230;
        }

        // Shown as count/target, so the example above starts at 0/100.
        totalSquatView.setText(squatCount + "/" + squatTarget);
        circleProgressView = (CircleProgressView) findViewById(R.id.count_down_timer);
        circleProgressView.setText("");
        // Seek mode is off, so touching the ring cannot change its value.
        circleProgressView.setSeekModeEnabled(false);
        circleProgressView.setTextMode(TextMode.VALUE);
        circleProgressView.setTextScale(0.5f);

        // Starts the ten-second countdown, which ends by starting the squat counter.
        startTimer("READY");
    }

    @Override
    protected void onResume() {
        // Re-adds the keep-screen-on flag that onPause clears, so the flag is set whenever the
        // workout is in the foreground.
        super.onResume();
        //Prevent the phone to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Clear the phone to sleep flags
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both workout timers and stops speech and sound, then cancels the ad timer, so
        // none of them fires again for this activity.
        stopTimer();
        if (ttsManager != null) {
            ttsManager.stop();
        }

        //Destroy Timer Ads
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        //Clear the phone to sleep flags
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Schedules a single ad reload after the given number of milliseconds. Any earlier pending
     * reload is dropped, so only one is ever queued. Once the screen is closing, an ad callback
     * that arrives late schedules nothing.
     */
    public void startAdsTimer(long time) {
        if (isFinishing()) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mTimer = new Timer();
        adsTimerTask = new TimerTask() {
            public void run() {
                // The timer thread only posts here; the load itself runs on the main thread
                // through the handler.
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the reload while a request is still in progress.
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };
        mTimer.schedule(adsTimerTask, time);
    }

    /**
     * Counts countDownMaxValue down once per second, with the tick work and its sleeps running on
     * the timer thread. Trace for READY from 10: at 9 through 4 a tick sound plays, and at 4 it is
     * stopped and the ready text is spoken. At 3, 2 and 1 the number is spoken. At 0 the finish
     * sound plays, there is a 1.5 second wait, and squatting starts.
     */
    public void startTimer(final String actionType) {
        circleProgressView.setMaxValue(countDownMaxValue);
        circleProgressView.setValue(countDownMaxValue);
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // While paused a tick does nothing, so the count does not move.
                if (!isPause) {
                    try {
                        countDownMaxValue--;
                        circleProgressView.setValueAnimated(countDownMaxValue);

                        // Covers values 9 to 4; from 3 down the numbers are spoken instead.
                        if (countDownMaxValue > 3) {
                            MyMediaPlayer.play(activity, "SECOND");
                        }

                        if (countDownMaxValue == 0) {
                            if (actionType.equalsIgnoreCase("READY")) {
                                // A brief wait, then any playing sound is stopped and the finish
                                // sound is given 1.5 seconds before the squats begin.
                                Thread.sleep(50);
                                MyMediaPlayer.stop();
                                MyMediaPlayer.play(activity, "FINISH");
                                Thread.sleep(1500);
                                // Back during that pause closes the screen, so no squat timer
                                // is started after it.
                                if (!isFinishing()) {
                                    startChallengeTimer();
                                }
                            }
                        } else if (countDownMaxValue == 1) {
                            Thread.sleep(500);
                            ttsManager.sayText("1");
                        } else if (countDownMaxValue == 2) {
                            Thread.sleep(500);
                            ttsManager.sayText("2");
                        } else if (countDownMaxValue == 3) {
                            // Stops the tick sound first so it does not overlap the spoken 3.
                            MyMediaPlayer.stop();
                            Thread.sleep(500);
                            ttsManager.sayText("3");
                        } else if (countDownMaxValue == 4) {
                            if (actionType.equalsIgnoreCase("READY")) {
                                MyMediaPlayer.stop();
                                Thread.sleep(500);
                                ttsManager.sayText(getString(R.string.ready));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // First tick one second after start, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Adds one squat every 6.5 seconds and updates count/target on the main thread. When the count
     * reaches the target, it plays the finish sound, waits 1.5 seconds and stops every timer. It
     * then shows finishDialog for days below 30 or finishLevelDialog on day 30; a dayCount above
     * 30 gets no dialog.
     */
    public void startSquatTimer() {
        squatTimer = new Timer();
        squatTimerTask = new TimerTask() {
            public void run() {
                if (!isPause) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The increment and the check run together on the main thread.
                                    // Equality is tested, so the dialog appears when the count
                                    // first reaches the target, and stopTimer then ends further
                                    // increments.
                                    squatCount++;
                                    totalSquatView.setText(squatCount + "/" + squatTarget);
                                    if (squatCount == squatTarget) {
                                        MyMediaPlayer.play(activity, "FINISH");
                                        Thread.sleep(1500);
                                        stopTimer();

                                        if (dayCount < 30) {
                                            finishDialog();
                                        } else if (dayCount == 30) {
                                            finishLevelDialog();
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // After a resume, the full 6.5 seconds passes again before the next squat counts.
        squatTimer.schedule(squatTimerTask, (long) (6.5 * 1000), (long) (6.5 * 1000));
    }

    /**
     * Cancels the timers but keeps the references. Cancelling a Timer twice is allowed, so
     * repeated calls have no further effect on the timers; speech and sound are stopped as well.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (squatTimer != null) {
            squatTimer.cancel();
        }
        if (ttsManager != null) {
            ttsManager.stop();
        }
        MyMediaPlayer.stop();
    }

    /**
     * Stops whatever is running first, so a play tap during the countdown cuts it short, and at
     * most one squat timer runs at a time. View changes are posted to the main thread because the
     * countdown calls this from its timer thread.
     */
    public void startChallengeTimer() {
        stopTimer();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                readyView.setVisibility(View.GONE);
                circleProgressView.setVisibility(View.GONE);
                totalSquatView.setVisibility(View.VISIBLE);
                instructionImg.setVisibility(View.GONE);
                instructionGif.setVisibility(View.VISIBLE);
            }
        });
        startSquatTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow leaves the same way as back.
            case android.R.id.home:
                killActivity();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Timers are not stopped here; finishing leads to onDestroy, which stops them.
        killActivity();
    }

    private void killActivity() {
        // The caller learns of completion only through IS_FINISH in a RESULT_OK result; otherwise
        // the activity's default result is returned.
        if (isFinish) {
            Intent data = new Intent();
            data.putExtra("IS_FINISH", true);
            setResult(RESULT_OK, data);
        }
        finish();
        // Fades the screen out on leaving.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (v == playBtn) {
            playBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            // Resume after pause: squatCount is kept and a fresh squat timer starts, and the pause
            // image is swapped back for the animation.
            if (isPause) {
                isPause = false;
                startChallengeTimer();
                ((GifDrawable) instructionGif.getDrawable()).start();
                instructionGif.setVisibility(View.VISIBLE);
                instructionPause.setVisibility(View.GONE);
            } else {
                // Without a prior pause, the tap starts squatting at once and skips the rest of
                // the countdown.
                startChallengeTimer();
            }
        } else if (v == pauseBtn) {
            // Pause cancels all timers rather than only setting the flag, and rewinds the
            // animation to its first frame. Pausing during the countdown means play later starts
            // squats directly.
            isPause = true;
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);

            stopTimer();
            // The cast expects the GIF image that onCreate sets for challenge type 1.
            GifDrawable drawable = (GifDrawable) instructionGif.getDrawable();
            if (drawable.isPlaying()) {
                drawable.stop();
                drawable.seekTo(0);
            }
            instructionGif.setVisibility(View.GONE);
            instructionPause.setVisibility(View.VISIBLE);
        }
    }

    private void finishDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        // The dialog is not cancelable, so only OK closes it, and OK is what records the
        // completion.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(activity.getLayoutInflater().inflate(R.layout.finish_challenge_dialog, null));
        dialogBuilder.setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves completion for this challenge type and level, marks the result as
                        // finished, and stores today's date as yyyy-MM-dd in LAST_WORKOUT_DAY
                        // before leaving.
                        SqlDatabase.saveChallengeCompleted(activity, typeChallenge, level);

                        dialog.dismiss();
                        isFinish = true;

                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        String formatted_date = format1.format(calendar.getTime());
                        SharedPreferencesStorage.setStringValue(activity, "LAST_WORKOUT_DAY", formatted_date);

                        killActivity();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        // Skips showing the dialog when the screen is already closing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Works like finishDialog but is used on day 30: it swaps in the challenge-complete text and
     * shows without checking whether the screen is closing.
     */
    private void finishLevelDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        dialogBuilder.setCancelable(false);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.finish_challenge_dialog, null);
        dialogBuilder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.completed_txt)).setText(getString(R.string.you_had_complete_challenge_of));

        dialogBuilder.setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SqlDatabase.saveChallengeCompleted(activity, typeChallenge, level);

                        dialog.dismiss();
                        isFinish = true;

                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        String formatted_date = format1.format(calendar.getTime());
                        SharedPreferencesStorage.setStringValue(activity, "LAST_WORKOUT_DAY", formatted_date);

                        killActivity();
                    }
                });
        dialogBuilder.create().show();
    }
}
