package com.galderia.tracker.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galderia.tracker.databinding.ActivityNotificationsSettingsBinding;
import com.galderia.tracker.utils.Config;

/*
* ---------------------------------------------------------------------------------------------------------------------
* Notifications settings activity.
* ---------------------------------------------------------------------------------------------------------------------
*/
public class NotificationsSettingsActivity extends AppCompatActivity {

    private ActivityNotificationsSettingsBinding binding;
    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationsSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.notificationsToolbar.setNavigationOnClickListener(view -> finish());

        Config config = new Config(context);
        boolean enabled = config.isNotificationsEnabled();
        boolean sound = config.isNotificationsSoundEnabled();
        boolean vibration = config.isNotificationsVibrationEnabled();
        boolean led = config.isNotificationsLedEnabled();
        binding.notificationsSwitch.setChecked(enabled);
        // Runs before the sub-switch listeners are attached, so nothing is written to config. The
        // stored values set just below give the sub-switches their checked states.
        setProperState(enabled);   // set proper enabled state to other switches
        binding.notificationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            config.setNotificationsEnabled(isChecked);
            // Toggling the master switch enables or disables all three sub-switches, keeping
            // their saved states.
            setProperState(isChecked);
        });
        binding.notificationsSound.setChecked(sound);
        binding.notificationsSound.setOnCheckedChangeListener((buttonView, isChecked) -> config.setNotificationsSoundEnabled(isChecked));
        binding.notificationsVibration.setChecked(vibration);
        binding.notificationsVibration.setOnCheckedChangeListener((buttonView, isChecked) -> config.setNotificationsVibrationEnabled(isChecked));
        binding.notificationsLed.setChecked(led);
        binding.notificationsLed.setOnCheckedChangeListener((buttonView, isChecked) -> config.setNotificationsLedEnabled(isChecked));
    }

    /**
     * Set proper enabled state to other switches
     * @param isEnabled true - enable, false - disable
     */
    private void setProperState(boolean isEnabled) {
        binding.notificationsSound.setEnabled(isEnabled);
        binding.notificationsVibration.setEnabled(isEnabled);
        binding.notificationsLed.setEnabled(isEnabled);
    }
}
