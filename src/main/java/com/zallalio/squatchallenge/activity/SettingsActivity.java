/*
 * Shows and edits the settings screen: a gender choice and two reminders, each made of a switch
 * and a time. onCreate reads the current values from SharedPreferencesStorage into the views and
 * then attaches listeners. bindReminder is called once per reminder with its view ids, its
 * preference keys and a fallback time, and its listeners write back through the same storage.
 * Leaving by the up arrow or by back both go through killActivity, which closes the screen with a
 * fade.
 */
package com.zallalio.squatchallenge.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import java.util.Locale;

/**
 * Gender and the two reminders. Every change is stored at once, under the keys MainActivity reads
 * on its next launch; times are kept as "hour:minute", 24-hour.
 */
public class SettingsActivity extends AppCompatActivity {

    private SettingsActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The anonymous listeners below use this field as their Context, so it must be set before
        // bindReminder runs.
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden here because the toolbar's own TextView shows it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.settings));

        // Nothing is checked while no gender is stored.
        String gender = SharedPreferencesStorage.getStringValue(activity, "GENDER");
        ((RadioButton) findViewById(R.id.radio_male)).setChecked(gender.equalsIgnoreCase("MALE"));
        ((RadioButton) findViewById(R.id.radio_female)).setChecked(gender.equalsIgnoreCase("FEMALE"));
        ((RadioGroup) findViewById(R.id.gender_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio_male is stored as FEMALE. The listener is
                // attached after the setChecked calls above, so restoring the stored gender does
                // not write it back.
                SharedPreferencesStorage.setStringValue(activity, "GENDER", checkedId == R.id.radio_male ? "MALE" : "FEMALE");
            }
        });

        // The fallback times, 08:00 and 20:00, are only shown; they are stored once the switch is
        // turned on or a time is picked.
        bindReminder(R.id.everyday_switch, R.id.everyday_time, "EVERYDAY_REMINDER", "EVERYDAY_TIME", "08:00");
        bindReminder(R.id.lazy_switch, R.id.lazy_time, "LAZY_REMINDER", "LAZY_TIME", "20:00");
    }

    /**
     * The time view shows the stored time, or the default until one is picked. Switching the
     * reminder on stores the shown time with it, so a reminder that is on always has a time.
     */
    private void bindReminder(int switchId, int timeId, final String reminderKey, final String timeKey, String defaultTime) {
        final TextView timeView = (TextView) findViewById(timeId);
        String storedTime = SharedPreferencesStorage.getStringValue(activity, timeKey);
        // An unset key reads as "", so a length of 0 selects the fallback.
        timeView.setText(storedTime.length() > 0 ? storedTime : defaultTime);

        CompoundButton reminderSwitch = (CompoundButton) findViewById(switchId);
        // The stored state is restored before the listener is attached, so restoring it stores
        // nothing.
        reminderSwitch.setChecked(SharedPreferencesStorage.getBooleanValue(activity, reminderKey));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off keeps the stored time, so it comes back when the switch
                // is turned on again.
                SharedPreferencesStorage.setBooleanValue(activity, reminderKey, isChecked);
                if (isChecked) {
                    SharedPreferencesStorage.setStringValue(activity, timeKey, timeView.getText().toString());
                }
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "08:00" splits into "08" and "00", which parse to 8 and 0, so the
                // picker opens at the shown time.
                String[] times = timeView.getText().toString().split(":");
                // The final true opens the picker in 24-hour mode, matching the stored format.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // For example, 7 and 5 give "07:05". Locale.US keeps the digits ASCII
                        // whatever the device language is.
                        String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                        timeView.setText(time);
                        // A picked time is stored even while the switch is off.
                        SharedPreferencesStorage.setStringValue(activity, timeKey, time);
                    }
                }, Integer.parseInt(times[0]), Integer.parseInt(times[1]), true).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen the same way back does.
                killActivity();
                return true;
        }
        // Other items return false and are left unhandled.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called; killActivity finishes the screen itself, so the fade applies here
        // too.
        killActivity();
    }

    private void killActivity() {
        finish();
        // This runs right after finish and replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
