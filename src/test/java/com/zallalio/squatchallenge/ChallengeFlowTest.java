/*
 * Robolectric tests that drive the challenge screens end to end. They cover opening a challenge
 * and a level, the progress grid, a whole last-day workout, squat targets by day and gender, ad
 * answers after a screen closes, and back navigation. Activities are built from intents with the
 * extras the screens pass each other. The main looper is idled after each action so posted work
 * and dialogs run before the assertions. State is seeded straight into SharedPreferencesStorage
 * and SqlDatabase, the same stores the screens read.
 */
package com.zallalio.squatchallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.zallalio.squatchallenge.activity.ChallengeActivity;
import com.zallalio.squatchallenge.activity.ChallengeProgressActivity;
import com.zallalio.squatchallenge.activity.ExerciseInstructionActivity;
import com.zallalio.squatchallenge.activity.LevelActivity;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.fragment.CategoryFragment;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;
import com.zallalio.squatchallenge.storage.SqlDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFlowTest {

    /**
     * The application context serves both storage calls and intents.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Opens the progress screen for challenge type 1 at the given level. Idling lets its posted
     * setup finish before the grid is read.
     */
    private ChallengeProgressActivity progress(int level) {
        Intent intent = new Intent(ctx, ChallengeProgressActivity.class).putExtra("TYPE_CHALLENGE", 1).putExtra("LEVEL", level);
        ChallengeProgressActivity activity = Robolectric.buildActivity(ChallengeProgressActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Day numbers start at 1 while adapter positions start at 0. Passing a null convertView builds
     * a fresh cell that reflects the adapter's current data.
     */
    private static TextView day(Activity progress, int day) {
        GridView grid = progress.findViewById(R.id.grid_view);
        return grid.getAdapter().getView(day - 1, null, grid).findViewById(R.id.day_btn);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Polls because the workout runs on its own timer. Each pass idles the main looper so posted
     * UI work runs, then sleeps 100 ms. It fails with "timed out" once the deadline passes.
     */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    @Test
    public void challengeCardOpensLevelsAndALevelOpensItsProgress() {
        SharedPreferencesStorage.setStringValue(ctx, "GENDER", "MALE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        Fragment category = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).findFirst().get();
        ((RecyclerView) category.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent toLevels = shadowOf(main).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), toLevels.getComponent().getClassName());
        assertEquals(1, toLevels.getIntExtra("TYPE_CHALLENGE", 0));

        LevelActivity levels = Robolectric.buildActivity(LevelActivity.class, toLevels).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = levels.findViewById(R.id.recycler_view);
        // There are four level rows; clicking the third, index 2, must pass LEVEL 3.
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(2).performClick();
        Intent toProgress = shadowOf(levels).getNextStartedActivity();
        assertEquals(ChallengeProgressActivity.class.getName(), toProgress.getComponent().getClassName());
        assertEquals(1, toProgress.getIntExtra("TYPE_CHALLENGE", 0));
        assertEquals(3, toProgress.getIntExtra("LEVEL", 0));
    }

    @Test
    public void progressShowsFinishedDaysOpensOnlyTheNextAndRestartClearsOnlyItsChallenge() {
        // Seven days are saved for type 1 level 3. One day each in two other challenges checks
        // that restart clears only its own challenge.
        for (int i = 0; i < 7; i++) SqlDatabase.saveChallengeCompleted(ctx, 1, 3);
        SqlDatabase.saveChallengeCompleted(ctx, 1, 1);
        SqlDatabase.saveChallengeCompleted(ctx, 2, 3);
        ChallengeProgressActivity p = progress(3);
        // 7 of 30 days gives 23.33% and 23 days left; the bar's integer progress is 23.
        assertEquals(" 23.33%", text(p.findViewById(R.id.progress)));
        assertEquals("23 ", text(p.findViewById(R.id.day_left)));
        assertEquals(23, ((ProgressBar) p.findViewById(R.id.progress_bar)).getProgress());
        // Finished days show no text, and the next open day shows its number.
        for (int d = 1; d <= 7; d++) assertEquals("", text(day(p, d)));
        assertEquals("8", text(day(p, 8)));

        day(p, 8).performClick();
        Intent toWorkout = shadowOf(p).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), toWorkout.getComponent().getClassName());
        assertEquals(8, toWorkout.getIntExtra("DAY_COUNT", 0));
        assertEquals(1, toWorkout.getIntExtra("TYPE_CHALLENGE", 0));
        assertEquals(3, toWorkout.getIntExtra("LEVEL", 0));
        // Opening the next day raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Day 10 lies past the next open day, 8, so no screen starts and a dialog explains why.
        day(p, 10).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("Please complete all previous days first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        p.findViewById(R.id.restart).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirm the restart dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, SqlDatabase.getDayCount(ctx, 1, 3));
        assertEquals(1, SqlDatabase.getDayCount(ctx, 1, 1));
        assertEquals(1, SqlDatabase.getDayCount(ctx, 2, 3));
        // After clearing, all 30 days are left and day 1 is open again.
        assertEquals("30 ", text(p.findViewById(R.id.day_left)));
        assertEquals("1", text(day(p, 1)));
    }

    @Test
    public void lastDayWorkoutCountsDownCountsSquatsAndCompletesTheChallenge() throws Exception {
        SharedPreferencesStorage.setStringValue(ctx, "GENDER", "FEMALE");
        // 29 finished days at level 2 make day 30 the next one.
        for (int i = 0; i < 29; i++) SqlDatabase.saveChallengeCompleted(ctx, 1, 2);
        ChallengeProgressActivity p = progress(2);
        day(p, 30).performClick();
        Intent toWorkout = shadowOf(p).getNextStartedActivity();
        assertEquals(30, toWorkout.getIntExtra("DAY_COUNT", 0));

        ActivityController<ChallengeActivity> controller = Robolectric.buildActivity(ChallengeActivity.class, toWorkout).setup();
        ChallengeActivity w = controller.get();
        TextView squats = w.findViewById(R.id.total_squat);
        // Waits up to 20 s for the countdown to end and the squat counter to appear.
        await(() -> squats.getVisibility() == View.VISIBLE, 20000);
        List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        // The countdown speaks exactly these four texts, in this order.
        assertEquals(Arrays.asList("Ready", "3", "2", "1"), spoken);
        // The day-30 target for a woman is 230.
        assertEquals("0/230", squats.getText().toString());

        Field count = ChallengeActivity.class.getDeclaredField("squatCount");
        count.setAccessible(true);
        // Sets the private counter one below the target, 229 of 230, so the workout can finish
        // within the 10 s wait.
        count.setInt(w, 229);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.you_had_complete_challenge_of), text(done.findViewById(R.id.completed_txt)));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming records the 30th day and stores today's date under LAST_WORKOUT_DAY, in the
        // yyyy-MM-dd form the reminder receiver compares.
        assertEquals(30, SqlDatabase.getDayCount(ctx, 1, 2));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharedPreferencesStorage.getStringValue(ctx, "LAST_WORKOUT_DAY"));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        Intent result = shadowOf(w).getResultIntent();
        assertTrue(result.getBooleanExtra("IS_FINISH", false));
        controller.pause().stop().destroy();

        // Hands the workout's result back to the progress screen, which must then show 100% and no
        // days left.
        shadowOf(p).receiveResult(toWorkout, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        assertEquals(" 100.00%", text(p.findViewById(R.id.progress)));
        assertEquals("0 ", text(p.findViewById(R.id.day_left)));
    }

    @Test
    public void squatTargetFollowsTheDayTableWithTwentyMoreForMen() {
        // Each case gives a gender, a day and the expected text: zero squats done over that day's
        // target.
        String[][] cases = {{"FEMALE", "1", "0/30"}, {"MALE", "9", "0/100"}, {"FEMALE", "21", "0/160"}};
        for (String[] c : cases) {
            SharedPreferencesStorage.setStringValue(ctx, "GENDER", c[0]);
            Intent intent = new Intent(ctx, ChallengeActivity.class).putExtra("DAY_COUNT", Integer.parseInt(c[1])).putExtra("TYPE_CHALLENGE", 1);
            ActivityController<ChallengeActivity> controller = Robolectric.buildActivity(ChallengeActivity.class, intent).setup();
            assertEquals(c[2], text(controller.get().findViewById(R.id.total_squat)));
            // Each screen is torn down before the next case builds another.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void anAdAnsweringAfterTheScreenClosesSchedulesNoReload() throws Exception {
        // Both screens declare the adLoader and mTimer fields read below.
        for (Class<? extends Activity> type : Arrays.asList(ChallengeActivity.class, ExerciseInstructionActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Field loader = type.getDeclaredField("adLoader");
            loader.setAccessible(true);
            ((AdLoader) loader.get(controller.get())).loadAd(new AdRequest.Builder().build());
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
            shadowOf(getMainLooper()).idle();
            Field timer = type.getDeclaredField("mTimer");
            timer.setAccessible(true);
            // mTimer must still be null after destruction; the message names the class that
            // failed.
            assertNull(type.getSimpleName(), timer.get(controller.get()));
        }
    }

    @Test
    public void backAndUpCloseTheOtherScreens() {
        for (Class<? extends Activity> type : Arrays.asList(LevelActivity.class, ChallengeProgressActivity.class, ExerciseInstructionActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            // Back must finish each of these screens.
            controller.get().onBackPressed();
            assertTrue(type.getSimpleName(), controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
        // clickMenuItem returns true when the home item was handled.
        assertTrue(shadowOf(controller.get()).clickMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
    }
}
