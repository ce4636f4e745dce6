/*
 * Checks that the settings screen writes gender, reminder switches and reminder times to
 * SharedPreferencesStorage, and that a newly opened settings screen shows the stored values again.
 */
package com.zallalio.squatchallenge;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallalio.squatchallenge.activity.SettingsActivity;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Clicking a time label opens a TimePickerDialog. Setting the time and pressing OK is what
     * stores it.
     */
    private void pickTime(SettingsActivity activity, int timeId, int hour, int minute) {
        activity.findViewById(timeId).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void settingsAreStoredAndShownAgain() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click is stored at once, before any pick, which is why LAZY_TIME can be checked
        // right after its switch.
        activity.findViewById(R.id.radio_female).performClick();
        activity.findViewById(R.id.everyday_switch).performClick();
        pickTime(activity, R.id.everyday_time, 7, 30);
        // Switched on before any pick, the lazy reminder keeps the default time shown.
        activity.findViewById(R.id.lazy_switch).performClick();
        assertEquals("20:00", SharedPreferencesStorage.getStringValue(context, "LAZY_TIME"));
        pickTime(activity, R.id.lazy_time, 21, 0);

        assertEquals("FEMALE", SharedPreferencesStorage.getStringValue(context, "GENDER"));
        assertTrue(SharedPreferencesStorage.getBooleanValue(context, "EVERYDAY_REMINDER"));
        // Hour 7 is stored zero-padded as "07:30", in the same form as the "20:00" default.
        assertEquals("07:30", SharedPreferencesStorage.getStringValue(context, "EVERYDAY_TIME"));
        assertTrue(SharedPreferencesStorage.getBooleanValue(context, "LAZY_REMINDER"));
        assertEquals("21:00", SharedPreferencesStorage.getStringValue(context, "LAZY_TIME"));

        // A fresh activity has only the stored preferences to go on, so these checks show the
        // screen reads its state back from them.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.radio_female)).isChecked());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.everyday_switch)).isChecked());
        assertEquals("07:30", ((TextView) reopened.findViewById(R.id.everyday_time)).getText().toString());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.lazy_switch)).isChecked());
        assertEquals("21:00", ((TextView) reopened.findViewById(R.id.lazy_time)).getText().toString());
    }
}
