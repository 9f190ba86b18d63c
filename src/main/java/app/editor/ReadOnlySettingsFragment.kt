/*
 * Builds the read-only settings panel from its layout and binds its single switch to the
 * "is_enable_editing_in_read_only_mode" preference, defaulting to off when the key is absent.
 * Switch changes go to ReadOnlyModeSwitchListener together with the activity-scoped
 * SettingsViewModel, imported here as FullscreenState. Taps on the panel's background and on its
 * close button both go to FragmentRemoveClickListener, with codes 0 and 1.
 */
package app.editor

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gartera.trebedit.R
import settings.SettingsViewModel as FullscreenState

open class ReadOnlySettingsFragment : Fragment() {
    lateinit var preferences: SharedPreferences

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_read_only_settings, container, false)
        // The !! throws if the fragment has no context at this point.
        preferences = getContext()!!.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
        // Scoped to the activity, so this fragment gets the same view model instance as other
        // users of that activity.
        val viewModel = ViewModelProvider(requireActivity()).get(FullscreenState::class.java)
        val readOnlyEnableWriteSwitch = view.findViewById<Switch>(R.id.read_only_use_case_write_to_read_mode)
        readOnlyEnableWriteSwitch.setChecked(preferences.getBoolean("is_enable_editing_in_read_only_mode", false))
        readOnlyEnableWriteSwitch.setOnCheckedChangeListener(ReadOnlyModeSwitchListener(this, viewModel))
        view.setOnClickListener(FragmentRemoveClickListener(this, 0))
        view.findViewById<View>(R.id.read_only_use_case_close_button).setOnClickListener(FragmentRemoveClickListener(this, 1))
        return view
    }
}
