/*
 * Reacts to the read-only editing switch. Each checked change goes to l0_2.m with the host's
 * preferences and the key is_enable_editing_in_read_only_mode. The same state is then set on the
 * view model's readOnlyEditing.
 */
package app.editor;

import android.widget.CompoundButton;

import com.google.android.gms.internal.measurement.l0_2;

import settings.SettingsViewModel;

public final class ReadOnlyModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ReadOnlySettingsFragment host;
    public final SettingsViewModel presenter;

    public ReadOnlyModeSwitchListener(ReadOnlySettingsFragment host, SettingsViewModel presenter) {
        this.host = host;
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                l0_2.m(host.preferences,
                                "is_enable_editing_in_read_only_mode", isChecked);

                // Update Presenter State
                presenter.readOnlyEditing.setEnabled(isChecked);
    }
}
