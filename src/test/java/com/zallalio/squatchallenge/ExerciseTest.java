/*
 * Checks that the Exercises tab lists four exercises and that tapping the third one opens the
 * instruction screen with the sumo squat title, text and the male picture. The click only records
 * the Intent it would start, so the test builds ExerciseInstructionActivity from that Intent to
 * check what the screen shows.
 */
package com.zallalio.squatchallenge;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.squatchallenge.activity.ExerciseInstructionActivity;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.fragment.ExerciseFragment;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @Test
    public void exerciseTabOpensTheInstructionsForTheStoredGender() {
        // Stored before launch because the instruction picture is chosen by gender; the final
        // assertion expects the male drawable.
        SharedPreferencesStorage.setStringValue(RuntimeEnvironment.getApplication(), "GENDER", "MALE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab strip's first child holds one view per tab, and index 1 is the Exercises tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Idling runs the work posted by the tab click, so the pager has switched pages before its
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 is taken as the Exercises page, so this depends on the order in which the pager
        // added its fragments.
        ExerciseFragment fragment = (ExerciseFragment) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 may not be laid out yet; scrolling and idling make
        // findViewHolderForAdapterPosition return a holder instead of null.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded Intent carries the chosen exercise, so whatever the screen shows comes from
        // its extras.
        ExerciseInstructionActivity activity = Robolectric.buildActivity(ExerciseInstructionActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.sumo_squat), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.sumo_squat_instructions), ((TextView) activity.findViewById(R.id.instruction_step)).getText().toString());
        ImageView image = (ImageView) activity.findViewById(R.id.instruction_img);
        assertEquals(R.drawable.male_sumo_squat_instruction, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
