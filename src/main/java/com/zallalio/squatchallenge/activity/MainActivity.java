/*
 * Runs the app's home screen: a two-tab pager of challenge and exercise fragments, a native ad
 * slot, and a series of one-time startup tasks in onCreate. Those tasks read and write shared
 * preference keys: they prompt for gender, schedule daily reminder alarms, show notification or
 * new-app dialogs, count launches toward a rating prompt, refresh the messaging token, and check
 * for updates. A background thread asks a server whether this package has been replaced, then hops
 * back to the UI thread to offer a download. The ad loader is built once in onCreate and asked for
 * a fresh ad on each onResume.
 */
package com.zallalio.squatchallenge.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.fragment.CategoryFragment;
import com.zallalio.squatchallenge.fragment.ExerciseFragment;
import com.zallalio.squatchallenge.io.FCMManager;
import com.zallalio.squatchallenge.io.InternetConnection;
import com.zallalio.squatchallenge.receiver.NotificationReminderReceiver;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;
import com.zallalio.squatchallenge.util.NativeAdsManager;
import com.zallalio.squatchallenge.view.CustomButtonView;
import com.zallalio.squatchallenge.view.SlidingTabLayout;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CustomButtonView.OnClickListener, View.OnClickListener {
    /**
     * Holds this activity so anonymous listeners and dialog builders can use it as the Context
     * without qualifying MainActivity.this.
     */
    private MainActivity activity;
    /**
     * Each alarm gets its own action string, and the two alarms also use request codes 10 and 11.
     * The two PendingIntents therefore never match each other, and cancelling one leaves the other
     * alone.
     */
    private String DAILY_TRIGGER = "com.zallalio.squatchallenge.action.DAILY_TRIGGER";
    private String REMIND_TRIGGER = "com.zallalio.squatchallenge.action.REMIND_TRIGGER";

    /**
     * Filled from the launch intent's extras in onCreate. Each stays null when its extra is
     * absent, and infoNotificationDialog reads them.
     */
    private String notificationType;
    private String notificationTitle;
    private String notificationMessage;
    private String notificationImage;

    //navigations
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Only click target registered with this activity's View.OnClickListener; onClick compares
     * against this reference.
     */
    private View settingLayout;

    //native ads
    private View adView;
    /**
     * Both ad views sit inside the adView container. The load listeners show exactly one of them,
     * matching the format that arrived.
     */
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAdView nativeContentAdView;
    /**
     * Built once in onCreate and reused; onResume calls loadAd on it.
     */
    private AdLoader adLoader;

    private CategoryFragment categoryFragment;
    private ExerciseFragment exerciseFragment;

    /**
     * Wall-clock time in milliseconds of the previous back press, starting at 0 so the first press
     * always shows the toast.
     */
    private long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;
        back_pressed = 0;

        adView = findViewById(R.id.ad_view);
        nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.ad_app_install);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.ad_content);
        // One request may return either an app-install or a content ad. Each listener reveals the
        // container, shows its own view, hides the other one and hands the ad to NativeAdsManager
        // to bind. The container's visibility is only ever set to visible here, so it stays hidden
        // until the first ad arrives.
        adLoader = new AdLoader.Builder(MainActivity.this, getString(R.string.admob_home_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        try {
                            // The ad is bound only when the loader reports no load still in
                            // progress. Any exception while binding is printed and the slot is
                            // left as it was.
                            if (!adLoader.isLoading()) {
                                adView.setVisibility(View.VISIBLE);
                                nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                nativeContentAdView.setVisibility(View.GONE);
                                NativeAdsManager.displayAppInstallAd(appInstallAd, nativeAppInstallAdView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        if (!adLoader.isLoading()) {
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            NativeAdsManager.displayContentAd(contentAd, nativeContentAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
                    // Load failures and clicks are ignored. After a failure the container keeps
                    // whatever it showed before: the previous ad, or nothing.
                    @Override
                    public void onAdFailedToLoad(int i) {}

                    @Override
                    public void onAdClicked() {}
                }).build();

        //notification data
        if (getIntent().hasExtra("TYPE"))
            notificationType = getIntent().getStringExtra("TYPE");

        if (getIntent().hasExtra("TITLE"))
            notificationTitle = getIntent().getStringExtra("TITLE");

        if (getIntent().hasExtra("MESSAGE"))
            notificationMessage = getIntent().getStringExtra("MESSAGE");

        // notificationImage stays null when there is no IMAGE_URL extra, and
        // infoNotificationDialog then hides its image view.
        if (getIntent().hasExtra("IMAGE_URL"))
            notificationImage = getIntent().getStringExtra("IMAGE_URL");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.app_name));

        settingLayout = findViewById(R.id.settings);
        settingLayout.setOnClickListener(this);

        //fragments
        categoryFragment = new CategoryFragment();
        exerciseFragment = new ExerciseFragment();

        //view pager and tab
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter hands out the two fragment instances created just above rather than new ones
        // on each call.
        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager()));
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setTextColor(Color.WHITE);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Every tab gets colorPrimary as its indicator. The SDK check resolves the color through
        // ContextCompat on API 23 and up, and through Resources.getColor below that.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                switch (position) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        else
                            return getResources().getColor(R.color.colorPrimary);
                    case 1:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        else
                            return getResources().getColor(R.color.colorPrimary);
                    default:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        else
                            return getResources().getColor(R.color.colorPrimary);
                }
            }

            // Every tab divider is light gray, whatever its position.
            @Override
            public int getDividerColor(int position) {
                switch (position) {
                    case 0:
                        return Color.LTGRAY;
                    case 1:
                        return Color.LTGRAY;
                    default:
                        return Color.LTGRAY;
                }
            }
        });

        //choose gender
        if (SharedPreferencesStorage.getStringValue(activity, "GENDER").length() == 0) {
            // An empty stored gender means none has been chosen yet. The dialog cannot be
            // cancelled, so the user must press OK.
            chooseGenderDialog();
        }

        //every day remind
        if (SharedPreferencesStorage.getBooleanValue(activity, "EVERYDAY_REMINDER")) {
            // The reminder time is stored as hours and minutes separated by a colon. The two parts
            // are parsed as integers, so a stored value without a colon or with non-digits would
            // throw here.
            String everydayTime = SharedPreferencesStorage.getStringValue(activity, "EVERYDAY_TIME");
            String[] everydayTimes = everydayTime.split(":");
            long diff = 0;
            Calendar todayCalendar = Calendar.getInstance();
            long presentTime = todayCalendar.getTimeInMillis();
            todayCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(everydayTimes[0]));
            todayCalendar.set(Calendar.MINUTE, Integer.parseInt(everydayTimes[1]));
            todayCalendar.set(Calendar.SECOND, 0);
            diff = presentTime - todayCalendar.getTimeInMillis();

            // A positive diff means today's reminder time has already passed, so the first alarm
            // moves to tomorrow. Example: stored "07:30" opened at 09:00 gives a diff of 5,400,000
            // ms, so the first alarm is tomorrow at 07:30. Opened at 06:00, the diff is negative
            // and the alarm stays today at 07:30.
            if ((int) diff > 0) {
                todayCalendar.add(Calendar.DATE, 1);
            }

            Intent notifyIntent = new Intent(DAILY_TRIGGER);
            notifyIntent.setClass(activity, NotificationReminderReceiver.class);
            notifyIntent.putExtra("TYPE", "EVERYDAY");
            // FLAG_UPDATE_CURRENT with a fixed request code and action yields the same
            // PendingIntent on every launch, with its extras refreshed.
            int requestId = 10;
            PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(activity, requestId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first removes any alarm set on an earlier launch for this same
            // PendingIntent, so reopening the app replaces the schedule instead of adding one.
            alarmManager.cancel(notifyPendingIntent);
            // RTC_WAKEUP fires at the wall-clock time and wakes the device; the alarm then repeats
            // every day. NotificationReminderReceiver tells the two alarms apart by the TYPE
            // extra.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, todayCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, notifyPendingIntent);
        }

        //lazy remind
        if (SharedPreferencesStorage.getBooleanValue(activity, "LAZY_REMINDER")) {
            // Same scheduling as the everyday reminder, using the stored lazy time, its own
            // action, TYPE "LAZY" and request code 11. For example, a stored "21:00" opened at
            // 22:15 first fires tomorrow at 21:00.
            String todayChallengeTime = SharedPreferencesStorage.getStringValue(activity, "LAZY_TIME");
            String[] challengeTimes = todayChallengeTime.split(":");
            long diff = 0;
            Calendar todayCalendar = Calendar.getInstance();
            long presentTime = todayCalendar.getTimeInMillis();
            todayCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(challengeTimes[0]));
            todayCalendar.set(Calendar.MINUTE, Integer.parseInt(challengeTimes[1]));
            todayCalendar.set(Calendar.SECOND, 0);
            diff = presentTime - todayCalendar.getTimeInMillis();

            if ((int) diff > 0) {
                todayCalendar.add(Calendar.DATE, 1);
            }

            Intent notifyIntent = new Intent(REMIND_TRIGGER);
            notifyIntent.setClass(activity, NotificationReminderReceiver.class);
            notifyIntent.putExtra("TYPE", "LAZY");
            int requestId = 11;
            PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(activity, requestId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(notifyPendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, todayCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, notifyPendingIntent);
        }

        // Shown only when the launch intent carried TYPE equal to "NOTIFICATION", ignoring case.
        // The null check covers launches without that extra.
        if (notificationType != null && notificationType.equalsIgnoreCase("NOTIFICATION")) {
            infoNotificationDialog();
        }

        // A non-empty value is a JSON object describing another app. It stays stored, and the
        // dialog reappears on each launch, until the user presses either dialog button, which
        // clears it.
        String newAppData = SharedPreferencesStorage.getStringValue(activity, "NEW_APP_DATA");
        if (newAppData.length() > 0) {
            newAppNotificationDialog(newAppData);
        }

        //rate app
        if (!SharedPreferencesStorage.getBooleanValue(activity, "IS_RATE")) {
            // Launch counter for the rating prompt. Launches at counts 0 and 1 only increment it.
            // From 2 on, the count is no longer increased and the dialog appears on every launch.
            // Example: first launch 0 to 1, second 1 to 2, third shows the dialog. "Not now"
            // resets the count to 0 and restarts the cycle, while rating sets IS_RATE and skips
            // this block for good.
            int rateCount = SharedPreferencesStorage.getIntValue(activity, "RATE_COUNT");
            if (rateCount < 2) {
                SharedPreferencesStorage.setIntValue(activity, "RATE_COUNT", rateCount + 1);
            } else if (rateCount == 2) {
                rateAppDialog();
            } else if (rateCount > 2) {
                rateAppDialog();
            }
        }

        //fcm
        FCMManager.updateFCMToken(getApplicationContext());

        //check package
        checkPackage();

        // Checks the store listing for this package. The dialog appears only when the listener
        // reports an update; lookup failures and exceptions while setting up are printed or
        // ignored, and startup continues.
        try {
            String packageName = activity.getPackageName();
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(activity)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .setUpdateXML("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {
                            if (isUpdateAvailable) {
                                updateNewVersionDialog();
                            }
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {}
                    });
            appUpdaterUtils.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts Crashlytics crash reporting through Fabric with this activity as context.
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground requests a new ad unless one is already loading. The load
        // listeners then replace the ad currently shown.
        if (!adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Network work runs on a new thread because the request would otherwise block the UI. The
     * server is sent this package id and the OS name. If it answers isSuccess true, an
     * actualPackageId different from this package, and a non-empty url, the download dialog is
     * shown. Any other answer, or any exception, leaves the screen unchanged.
     */
    private void checkPackage() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InternetConnection internetConnection = null;

                try {
                    // Form-style body: key=value pairs joined with "&".
                    String data = "packageId=" + getApplicationContext().getPackageName() + "&os=android";
                    internetConnection = new InternetConnection("/servlet/AppCheckPackageServlet", 0);
                    byte[] output = internetConnection.basicSendResponse(activity, data);
                    // The response bytes are decoded as UTF-8 before JSON parsing. A non-JSON
                    // reply throws and is caught below.
                    final String result = new String(output, "UTF-8");

                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("isSuccess") && jsonObject.getBoolean("isSuccess")) {
                        if (!jsonObject.isNull("actualPackageId") && !jsonObject.getString("actualPackageId").equalsIgnoreCase(getApplicationContext().getPackageName())) {
                            if (!jsonObject.isNull("url") && jsonObject.getString("url").length() > 0) {
                                final String url = jsonObject.getString("url");
                                // Dialogs must be built on the main thread, so the result is
                                // posted back to it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadNew(url);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection may still be null if its constructor threw. Errors while
                    // disconnecting are printed so they cannot escape the thread.
                    if (internetConnection != null) {
                        try {
                            internetConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Not cancelable, with only one button, so the user can leave it only by opening the
     * server-supplied url in whatever app handles ACTION_VIEW for it. Errors while building the
     * dialog are printed.
     */
    private void downloadNew(final String url) {
        try {
            new MaterialStyledDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.download))
                    .setCancelable(false)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setHeaderDrawable(R.drawable.update_dialog_bg)
                    .setIcon(R.drawable.ic_download)
                    .setDescription(getString(R.string.download_new_message))
                    .withIconAnimation(false)
                    .withDialogAnimation(true)
                    .setPositiveText(getString(R.string.download_now))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button first opens the store app through a market URI. If no activity can
     * handle that, ActivityNotFoundException triggers the web listing for the same package
     * instead. "Later" just dismisses.
     */
    private void updateNewVersionDialog() {
        try {
            new MaterialStyledDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.update_available_dialog_title))
                    .setCancelable(false)
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setHeaderDrawable(R.drawable.update_dialog_bg)
                    .setIcon(R.drawable.ic_update)
                    .setDescription(getString(R.string.update_available_dialog_message))
                    .withIconAnimation(false)
                    .withDialogAnimation(true)
                    .setPositiveText(getString(R.string.update))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            final String packageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeText(getString(R.string.later))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits only on a second press within 2000 ms. Example: a press at t=10,000 finds 0+2000 is
     * not later than now, shows the toast and stores 10,000. A press at 11,500 sees 12,000 >
     * 11,500 and finishes. The timestamp is updated after either branch.
     */
    @Override
    public void onBackPressed() {
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            killActivity();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        }

        back_pressed = System.currentTimeMillis();
    }

    /**
     * Finishes with a fade instead of the default transition; it must run after finish to apply to
     * this exit.
     */
    public void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // The settings layout is the only view registered with this listener, so other views never
        // reach here.
        if (v == settingLayout) {
            startActivity(new Intent(activity, SettingsActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Returns the activity's existing fragment fields. Positions other than 0 and 1 fall back to
     * the category fragment, and getCount fixes the page total at two.
     */
    class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
        CustomFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return categoryFragment;
                case 1:
                    return exerciseFragment;
                default:
                    return categoryFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int i) {
            switch (i) {
                case 0:
                    // Tab labels come from string resources; any other position gets an empty
                    // title.
                    return getBaseContext().getString(R.string.challenges);
                case 1:
                    return getBaseContext().getString(R.string.exercises);
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * OK stores "MALE" or "FEMALE" according to the checked radio button. If neither is checked,
     * nothing is stored and the stored gender stays empty, so onCreate prompts again on the next
     * launch.
     */
    private void chooseGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle(activity.getString(R.string.gender));
        builder.setMessage(activity.getString(R.string.please_select_your_gender));
        builder.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.choose_gender_dialog, null);
        builder.setView(view);

        final RadioButton radioMale = (RadioButton) view.findViewById(R.id.radio_male);
        final RadioButton radioFemale = (RadioButton) view.findViewById(R.id.radio_female);

        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (radioMale.isChecked()) {
                    SharedPreferencesStorage.setStringValue(activity, "GENDER", "MALE");
                } else if (radioFemale.isChecked()) {
                    SharedPreferencesStorage.setStringValue(activity, "GENDER", "FEMALE");
                }

                // The category fragment is told to refresh after OK even when nothing was stored.
                categoryFragment.onGenderChange();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reuses the notification_dialog layout with the cancel button hidden and a single OK button.
     * Title and message come from the launch-intent fields. The image is loaded by Glide from the
     * path appended to a fixed host and center-cropped; with no path, the image view is removed.
     */
    private void infoNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.notification_dialog, null);
        builder.setView(view);

        final ImageView notificationImg = (ImageView) view.findViewById(R.id.notification_img);
        final TextView title = (TextView) view.findViewById(R.id.notification_title);
        TextView message = (TextView) view.findViewById(R.id.notification_message);
        TextView positiveTxt = (TextView) view.findViewById(R.id.positive_txt);
        View positiveBtn = view.findViewById(R.id.notification_btn);
        View negativeBtn = view.findViewById(R.id.cancel_btn);

        negativeBtn.setVisibility(View.GONE);

        title.setText(notificationTitle);
        message.setText(notificationMessage);
        positiveTxt.setText(getString(R.string.ok));

        if (notificationImage != null && notificationImage.length() > 0) {
            notificationImg.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load("http://content.example" + notificationImage)
                    .centerCrop()
                    .into(notificationImg);
        } else {
            notificationImg.setVisibility(View.GONE);
        }

        final AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout's own background
        // shows. getWindow is used after create, when the window exists.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Listeners are attached after show; the buttons belong to the inflated custom view rather
        // than to the dialog's own buttons.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Parses the stored JSON, which must contain "title" and "message". If either is missing, or
     * the data does not parse, the exception is caught, no dialog appears, and the data stays
     * stored for the next launch. "image" is optional and "link" is read only when Download is
     * pressed.
     */
    private void newAppNotificationDialog(String newAppData) {
        try {
            final JSONObject jsonObject = new JSONObject(newAppData);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            builder.setCancelable(false);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.notification_dialog, null);
            builder.setView(view);

            ImageView notificationImg = (ImageView) view.findViewById(R.id.notification_img);
            TextView title = (TextView) view.findViewById(R.id.notification_title);
            TextView message = (TextView) view.findViewById(R.id.notification_message);
            TextView positiveTxt = (TextView) view.findViewById(R.id.positive_txt);
            TextView negativeTxt = (TextView) view.findViewById(R.id.negative_txt);

            View positiveBtn = view.findViewById(R.id.notification_btn);
            View negativeBtn = view.findViewById(R.id.cancel_btn);

            // Starts empty so the image view is hidden when the JSON has no usable "image" value.
            String image = new String();
            if (!jsonObject.isNull("image")) {
                image = jsonObject.getString("image");
            }

            title.setText(jsonObject.getString("title"));
            message.setText(jsonObject.getString("message"));
            positiveTxt.setText(getString(R.string.download));
            negativeTxt.setText(getString(R.string.later));

            if (image != null && image.length() > 0) {
                notificationImg.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load("http://content.example" + image)
                        .centerCrop()
                        .into(notificationImg);
            } else {
                notificationImg.setVisibility(View.GONE);
            }

            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A missing or unopenable link is printed, but the stored data is still
                        // cleared below, so the dialog does not return.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("link"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing NEW_APP_DATA to empty is what stops onCreate from showing this
                    // dialog again.
                    SharedPreferencesStorage.setStringValue(activity, "NEW_APP_DATA", "");
                    dialog.dismiss();
                }
            });

            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Later" also clears the data, so the dialog is shown only until either
                    // button is pressed.
                    SharedPreferencesStorage.setStringValue(activity, "NEW_APP_DATA", "");
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user must choose. Rating stores IS_RATE true before opening the
     * store, with the same market-to-web fallback as the update dialog, so the prompt never
     * returns. "Not now" resets RATE_COUNT to 0, which gives two quiet launches before the next
     * prompt.
     */
    private void rateAppDialog() {
        new MaterialStyledDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setStyle(Style.HEADER_WITH_ICON)
                .setHeaderDrawable(R.drawable.rating_dialog_bg)
                .setIcon(R.drawable.ic_rate_big)
                .setDescription(getString(R.string.would_you_like_to_leave_your_feedback_on_google_play))
                .withIconAnimation(false)
                .withDialogAnimation(true)
                .setPositiveText(getString(R.string.rating))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SharedPreferencesStorage.setBooleanValue(activity, "IS_RATE", true);
                        dialog.dismiss();

                        final String packageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }).setNegativeText(getString(R.string.not_now))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With the count back at 0, the next two launches increment it and the
                        // third shows this dialog again.
                        SharedPreferencesStorage.setIntValue(activity, "RATE_COUNT", 0);
                        dialog.dismiss();
                    }
                }).show();
    }
}
