/*
 * Lets the user toggle two emulator settings that live in a DeviceEmulatorViewModel shared with
 * the host screen. onCreateView inflates the sheet under a dialog theme, and onViewCreated finds
 * the shared view model and wires each switch both ways. A user change goes from a checked-change
 * listener to the view model. Changes from the view model go through LiveData observers back to
 * the switch.
 */
package com.gartera.trebedit.device_emulator.ui

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.gartera.trebedit.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog for toggling emulator settings.
 */
class DeviceEmulatorSettingsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Cloning the inflater with this themed context makes the layout pick up the dialog theme
        // instead of the fragment's default one.
        val dialogStyleContext: Context = ContextThemeWrapper(activity, R.style.BaseTrebeditDialogTheme)
        val wrappedInflater = inflater.cloneInContext(dialogStyleContext);
        return wrappedInflater.inflate(R.layout.device_emulator_settings_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The view model is looked up in the parent fragment's store, then the activity's, and
        // only as a last resort in the sheet's own store, so the sheet edits the same instance as
        // its host.
        val owner = parentFragment ?: activity ?: this
        val viewModelProvider = ViewModelProvider(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )

        // This key has the same form as the default key ViewModelProvider uses when given only a
        // class, so a host that fetched the view model by class gets the same object.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + (DeviceEmulatorViewModel::class.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels"))
        // Creates the view model in the owner's store if no instance exists there yet under this
        // key.
        val viewModel = viewModelProvider.get(key, DeviceEmulatorViewModel::class.java)

        // UI Elements
        val loadLastSwitch = view.findViewById<SwitchCompat>(R.id.loadLastEmulatorSettingsSwitch)
        val showTopBarInFullScreenSwitch = view.findViewById<SwitchCompat>(R.id.showTopBarInFullScreenModeSwitch)
        val closeBtn = view.findViewById<View>(R.id.closeBtn)
        val loadLastSwitchContainer = view.findViewById<View>(R.id.loadLastEmulatorSettingsSwitchContainer)

        // UI Click Listeners
        loadLastSwitchContainer.setOnClickListener { clickedView -> toggleSwitchOnClick(loadLastSwitch, clickedView) }

        closeBtn.setOnClickListener { onCloseClicked() }

        // Setup for Load Last Emulator Settings on Start
        loadLastSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onLoadLastSwitchChanged(viewModel, buttonView, isChecked)
        }

        // Observing with viewLifecycleOwner stops updates once the sheet's view is destroyed;
        // setting isChecked only fires the checked-change listener when the state actually
        // changes.
        viewModel.isLoadLastEmulatorStateOnStart.observe(viewLifecycleOwner) { isChecked ->
            setLoadLastSwitchChecked(loadLastSwitch, isChecked)
        }


        // Setup for Show top bar in full screen mode
        showTopBarInFullScreenSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onShowTopBarSwitchChanged(viewModel, buttonView, isChecked)
        }

        viewModel.isShowTopEmulatorBarInFullScreenMode.observe(viewLifecycleOwner) { isChecked ->
            setTopBarSwitchChecked(showTopBarInFullScreenSwitch, isChecked)
        }
    }

    /**
     * Handlers
     */
    private fun onCloseClicked(){
        this.dismiss()
    }

    private fun onLoadLastSwitchChanged(viewModel: DeviceEmulatorViewModel, view: CompoundButton, isChecked: Boolean){
        viewModel.onSetLoadLastEmulatorState(isChecked)
    }

    private fun onShowTopBarSwitchChanged(viewModel: DeviceEmulatorViewModel, view: CompoundButton, isChecked: Boolean){
        viewModel.onSetShowTopEmulatorBarInFullScreenMode(isChecked)
    }

    private fun toggleSwitchOnClick(switch: SwitchCompat, view: View) {
        // Flipping isChecked fires the switch's checked-change listener, so a tap on the whole row
        // reaches the view model the same way a tap on the switch does.
        switch.isChecked = !switch.isChecked
    }

    private fun setLoadLastSwitchChecked(switch: SwitchCompat, isChecked: Boolean) {
        switch.isChecked = isChecked
    }

    private fun setTopBarSwitchChecked(switch: SwitchCompat, isChecked: Boolean) {
        switch.isChecked = isChecked
    }
}
