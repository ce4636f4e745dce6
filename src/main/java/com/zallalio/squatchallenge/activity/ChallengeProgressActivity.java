/*
 * Shows a 30-day squat challenge as a grid with a progress bar and a days-left count, for one
 * challenge type and level read from the launching Intent. The finished-day count read from
 * SqlDatabase drives everything: the grid marks cells below it as done, only the next day opens
 * ChallengeActivity, and the percentage is that count out of 30. When a day reports it finished,
 * or the user confirms a restart, the count is re-read and both the grid and the progress text
 * refresh. A native ad is requested on each resume and shown in whichever of two views matches its
 * format.
 */
package com.zallalio.squatchallenge.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.storage.SqlDatabase;
import com.zallalio.squatchallenge.util.NativeAdsManager;

public class ChallengeProgressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Same object as this, kept so the anonymous listeners and the inner adapter can use the
     * activity as a Context.
     */
    private ChallengeProgressActivity activity;
    private View adView;
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAdView nativeContentAdView;
    private AdLoader adLoader;
    // Request code used when starting a challenge day
    private final int CHALLENGE_REQUEST_CODE = 99;

    private ProgressBar progressBar;
    private TextView progressView;
    private TextView dayLeftView;

    private DayAdapter dayAdapter;
    private GridView gridView;
    /**
     * Number of finished days for the current type and level, re-read from SqlDatabase after every
     * change. It is -1 only until onCreate loads it, and the adapter and the progress code both
     * read it.
     */
    private int totalDayCount = -1;
    private int typeChallenge;
    private int level;
    private View restartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_progress);
        activity = this;
        adView = findViewById(R.id.ad_view);
        nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.ad_app_install);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.ad_content);
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        try {
                            // Reveals the ad only once the loader has stopped loading. The
                            // app-install view is shown and the content view hidden, so only one
                            // format is visible.
                            if (!adLoader.isLoading()) {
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
                        // Mirror of the app-install case: the content view is shown and the
                        // app-install view hidden.
                        if (!adLoader.isLoading()) {
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            NativeAdsManager.displayContentAd(ad, nativeContentAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Failures and clicks are ignored here, so the ad container stays as it was.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                })
                .build();
        // Without this extra, typeChallenge keeps the int default of 0.
        if (getIntent().hasExtra("TYPE_CHALLENGE")) {
            typeChallenge = getIntent().getIntExtra("TYPE_CHALLENGE", -1);
        }
        // Without the extra, level stays 1. Every storage call uses this type and level.
        level = 1;
        if (getIntent().hasExtra("LEVEL")) {
            level = getIntent().getIntExtra("LEVEL", 1);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.app_name));

        restartLayout = findViewById(R.id.restart);
        restartLayout.setOnClickListener(this);

        // Must be loaded before calculateProgressDayLeft and before the adapter is attached, since
        // both read totalDayCount.
        totalDayCount = SqlDatabase.getDayCount(activity, typeChallenge, level);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressView = (TextView) findViewById(R.id.progress);
        dayLeftView = (TextView) findViewById(R.id.day_left);
        calculateProgressDayLeft();

        gridView = (GridView) findViewById(R.id.grid_view);
        dayAdapter = new DayAdapter();
        gridView.setAdapter(dayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request is made on each resume unless one is still in flight, so returning from a
        // day screen can bring a fresh ad.
        if (!adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Turns the finished count into a percentage of 30 days. With 12 days, 12/30*100 = 40.0, so
     * the bar is set to 40, the label reads " 40.00%" and 18 days are left. With 7 days the value
     * is 23.333..., so the bar shows 23 after rounding and the label reads " 23.33%".
     */
    public void calculateProgressDayLeft() {
        double progressStatus = ((double) totalDayCount / 30) * 100;
        progressBar.setProgress((int) (Math.round(progressStatus)));
        progressBar.setMax(100);
        // The label uses the unrounded progressStatus, so it keeps two decimals while the bar gets
        // a whole number.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setText(" " + String.format("%.2f", progressStatus) + "%");
                dayLeftView.setText(String.valueOf(30 - totalDayCount) + " ");
            }
        });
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
     * Shared exit path for Back and the toolbar Up arrow: it finishes and replaces the default
     * transition with a fade.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from a day started by the grid are handled here; any other request code
        // goes to the superclass.
        if (requestCode == CHALLENGE_REQUEST_CODE) {
            try {
                // The count is re-read only when the day screen returned OK and set IS_FINISH. A
                // cancelled or unfinished day leaves the grid unchanged.
                if (resultCode == RESULT_OK && data.getBooleanExtra("IS_FINISH", false)) {
                    totalDayCount = SqlDatabase.getDayCount(activity, typeChallenge, level);
                    System.out.println("--total====" + totalDayCount);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The grid is refreshed so the newly finished day shows the finish
                            // icon and the next day becomes the one that can be started.
                            dayAdapter.notifyDataSetChanged();
                            calculateProgressDayLeft();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == restartLayout) {
            // Restart asks for confirmation in a dialog that can't be cancelled, so the user has
            // to choose Restart or Cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.restart));
            builder.setMessage(getString(R.string.are_you_sure_want_to_restart));
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.restart),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the completed-day records for this type and level, then
                            // re-reads the count rather than assuming a value. The grid and
                            // progress are redrawn from that new count.
                            SqlDatabase.deleteChallengeCompletedByType(activity, typeChallenge, level);
                            totalDayCount = SqlDatabase.getDayCount(activity, typeChallenge, level);
                            dayAdapter.notifyDataSetChanged();
                            calculateProgressDayLeft();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(activity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Draws the fixed set of 30 day cells and decides which cell may be started, by comparing each
     * cell's position with totalDayCount.
     */
    public class DayAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return 30;
        }

        @Override
        public Object getItem(int i) {
            // No item objects are used; getView works only from the position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are recycled, so both branches below set the background and the text, leaving
            // nothing over from an earlier position.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_list_row, null);
            }

            Button dayBtn = (Button) view.findViewById(R.id.day_btn);
            // Positions start at 0. With 3 days finished, positions 0 to 2 show the finish icon
            // and position 3 shows "4".
            if (position < totalDayCount) {
                dayBtn.setBackgroundResource(R.drawable.ic_finish);
                dayBtn.setText("");
            } else {
                dayBtn.setBackgroundResource(R.drawable.circular);
                dayBtn.setText(String.valueOf(position + 1));
            }
            // onClick reads this tag back to learn which day was tapped.
            dayBtn.setTag(position);
            dayBtn.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // With 3 days finished, day 4 (tag 3) starts ChallengeActivity and day 6 shows the
            // complete-previous-days message. Day 2 is already finished, so tapping it does
            // nothing.
            int dayNumber = ((int) view.getTag()) + 1;
            try {
                if (dayNumber == totalDayCount + 1) {
                    Intent intent = new Intent(activity, ChallengeActivity.class);
                    // The day number, type and level go to the day screen. Its result comes back
                    // to onActivityResult under CHALLENGE_REQUEST_CODE.
                    intent.putExtra("DAY_COUNT", dayNumber);
                    intent.putExtra("TYPE_CHALLENGE", typeChallenge);
                    intent.putExtra("LEVEL", level);
                    startActivityForResult(intent, CHALLENGE_REQUEST_CODE);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (dayNumber > (totalDayCount + 1)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                    builder.setMessage(getString(R.string.please_complete_all_previous_days_first));
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
