/*
 * Robolectric tests of the main screen's startup behaviour, all driven through
 * SharedPreferencesStorage keys: the title, tabs and challenge card; the gender dialog;
 * notification and new-app dialogs; the rate prompt; the update dialog; a served native ad; and
 * press-back-twice-to-exit. Each test seeds preferences or a test hook, launches MainActivity
 * through launch, and then looks for dialogs by their text with showing. The helpers read the same
 * preferences file the app uses, so a value written by one launch is still there for the next
 * launch in the same test.
 */
package com.zallalio.squatchallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.activity.SettingsActivity;
import com.zallalio.squatchallenge.fragment.CategoryFragment;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page for this app's id; both the rate prompt and the update dialog are expected to
     * open it.
     */
    private static final String MARKET = "market://details?id=com.zallalio.squatchallenge";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The store version is a static hook and would otherwise carry over from
        // updateDialogOnlyForNewerStoreVersion into later tests.
        AppUpdaterUtils.setStoreVersionForTest(null);
    }

    /**
     * A null intent gives the default launch. setup runs the activity through create, start and
     * resume, and idling then runs any posted main-thread work, so dialogs shown from posted code
     * exist before the test looks for them.
     */
    private MainActivity launch(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Stores FEMALE first, so tests that are not about the gender choice start with one already
     * set.
     */
    private MainActivity launchWithGender() {
        SharedPreferencesStorage.setStringValue(ctx, "GENDER", "FEMALE");
        return launch(null);
    }

    private String str(String key) {
        return SharedPreferencesStorage.getStringValue(ctx, key);
    }

    /**
     * Finds a dialog of the given type that is still showing and whose on-screen text contains the
     * given text. Matching on text picks one dialog out of any others the launch has shown, and
     * the null result lets tests assert that a dialog is absent.
     */
    private static <T extends Dialog> T showing(Class<T> type, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains(text))
                return type.cast(d);
        return null;
    }

    /**
     * Returns the only card in the Challenges list. It fails if the list does not hold exactly one
     * child, and throws if no CategoryFragment is attached.
     */
    private static View card(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CategoryFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                assertEquals(1, rv.getChildCount());
                return rv.getChildAt(0);
            }
        throw new AssertionError("no CategoryFragment");
    }

    /**
     * Reads which drawable resource the card's image was created from.
     */
    private static int cardImage(MainActivity a) {
        return shadowOf(((ImageView) card(a).findViewById(R.id.category_img)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A click on each tab moves the pager to that page, 1 and then back to 0. The settings button
     * only records the SettingsActivity start.
     */
    @Test
    public void startShowsTitleTabsCardAndSettings() {
        MainActivity a = launchWithGender();
        assertEquals("30 Day Squat Challenge", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Challenges", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Exercises", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = a.findViewById(R.id.view_pager);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(a.getString(R.string.thirty_days_squat_challenge),
                ((TextView) card(a).findViewById(R.id.category_title)).getText().toString());
        a.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no gender stored, every launch shows the gender dialog. Pressing OK with nothing
     * checked stores nothing, so the value stays "". While no gender is set the card shows the
     * female picture. After checking male and pressing OK, both the stored value and the card on
     * screen change at once, without a relaunch.
     */
    @Test
    public void genderDialogStoresCheckedGenderAndCardFollows() {
        launch(null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.radio_female));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", str("GENDER"));

        MainActivity a = launch(null);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(R.drawable.female_squat, cardImage(a));
        d.findViewById(R.id.radio_male).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MALE", str("GENDER"));
        assertEquals(R.drawable.male_squat, cardImage(a));
    }

    /**
     * A launch intent whose TYPE is NOTIFICATION shows its TITLE and MESSAGE in an info dialog.
     * That dialog has no cancel button, and its one button only closes it.
     */
    @Test
    public void notificationIntentShowsInfoDialog() {
        SharedPreferencesStorage.setStringValue(ctx, "GENDER", "FEMALE");
        launch(new Intent(ctx, MainActivity.class).putExtra("TYPE", "NOTIFICATION")
                .putExtra("TITLE", "Hello").putExtra("MESSAGE", "Squat today"));
        AlertDialog d = showing(AlertDialog.class, "Squat today");
        assertEquals("Hello", ((TextView) d.findViewById(R.id.notification_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.cancel_btn).getVisibility());
        d.findViewById(R.id.notification_btn).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Three cases for NEW_APP_DATA. The main button opens the link and clears the data. Cancel
     * clears the data and starts nothing. Data without a title or a link shows no dialog and is
     * left stored as it was.
     */
    @Test
    public void newAppAnnouncement() {
        String data = "{\"title\":\"New app\",\"message\":\"Try it\",\"link\":\"http://content.example/new\"}";
        SharedPreferencesStorage.setStringValue(ctx, "NEW_APP_DATA", data);
        MainActivity a = launchWithGender();
        AlertDialog d = showing(AlertDialog.class, "Try it");
        assertEquals("New app", ((TextView) d.findViewById(R.id.notification_title)).getText().toString());
        d.findViewById(R.id.notification_btn).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://content.example/new"), view.getData());
        assertEquals("", str("NEW_APP_DATA"));

        SharedPreferencesStorage.setStringValue(ctx, "NEW_APP_DATA", data);
        a = launch(null);
        showing(AlertDialog.class, "Try it").findViewById(R.id.cancel_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", str("NEW_APP_DATA"));

        SharedPreferencesStorage.setStringValue(ctx, "NEW_APP_DATA", "{\"message\":\"Try it\"}");
        launch(null);
        assertNull(showing(AlertDialog.class, "Try it"));
        assertEquals("{\"message\":\"Try it\"}", str("NEW_APP_DATA"));
    }

    /**
     * Each launch without rating raises RATE_COUNT, and the third launch (count 2 before it) shows
     * the prompt. Answering no resets the count to 0. Answering yes sets IS_RATE and opens the
     * store, and after that no launch prompts again.
     */
    @Test
    public void ratePromptOnThirdLaunchUntilRated() {
        String ask = ctx.getString(R.string.would_you_like_to_leave_your_feedback_on_google_play);
        for (int i = 1; i <= 2; i++) {
            launchWithGender();
            assertNull(showing(MaterialDialog.class, ask));
            assertEquals(i, SharedPreferencesStorage.getIntValue(ctx, "RATE_COUNT"));
        }
        // Gender is still stored from the loop's launches, so a plain launch behaves the same way.
        launch(null);
        showing(MaterialDialog.class, ask).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(0, SharedPreferencesStorage.getIntValue(ctx, "RATE_COUNT"));

        // Setting the count to 2 skips two launches; the next launch is the third and shows the
        // prompt again.
        SharedPreferencesStorage.setIntValue(ctx, "RATE_COUNT", 2);
        MainActivity a = launch(null);
        showing(MaterialDialog.class, ask).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(SharedPreferencesStorage.getBooleanValue(ctx, "IS_RATE"));
        assertEquals(Uri.parse(MARKET), shadowOf(a).getNextStartedActivity().getData());
        launch(null);
        assertNull(showing(MaterialDialog.class, ask));
    }

    /**
     * The test relies on the app's own version being below 2.0 and not below 1.0: a store version
     * of 2.0 offers the update, and 1.0 offers nothing.
     */
    @Test
    public void updateDialogOnlyForNewerStoreVersion() {
        String title = ctx.getString(R.string.update_available_dialog_title);
        AppUpdaterUtils.setStoreVersionForTest("2.0");
        MainActivity a = launchWithGender();
        showing(MaterialDialog.class, title).getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(MARKET), store.getData());

        AppUpdaterUtils.setStoreVersionForTest("1.0");
        launch(null);
        assertNull(showing(MaterialDialog.class, title));
    }

    @Test
    public void servedAppInstallAdIsShown() {
        // The ad loader hands this app-install ad to the next load, so it is filled in during
        // launch.
        AdLoader.serveForTest(new NativeAppInstallAd("Headline", "Body", "Install"));
        MainActivity a = launchWithGender();
        View install = a.findViewById(R.id.ad_app_install);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, install.getVisibility());
        // Only the view that matches the served ad's kind is shown; the content-ad view stays
        // hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ad_content).getVisibility());
        assertEquals("Headline", ((TextView) install.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) install.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) install.findViewById(R.id.ad_call_to_action)).getText().toString());
    }

    /**
     * A first press only shows a toast. A second press finishes the activity only when it comes
     * within two seconds of the press stored in back_pressed.
     */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity a = launchWithGender();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // app code reads the real System.currentTimeMillis(), so move the last press 2.5 s back
        Field last = MainActivity.class.getDeclaredField("back_pressed");
        last.setAccessible(true);
        // Moving the stored press 2500 ms back puts it 500 ms beyond the two-second window, so the
        // next press counts as a first press again.
        last.setLong(a, last.getLong(a) - 2500);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // This press comes right after the previous one and falls inside the window, so the
        // activity finishes.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
