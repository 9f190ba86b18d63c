/*
 * Holds the state of a device emulator screen as LiveData that the UI observes and changes through
 * the show/hide, toggle and on* methods. Construction reads preferences, restores the last saved
 * emulator config, lists the built-in devices that have not been deleted, and then loads the
 * user-created devices from a JSON file in a coroutine, migrating an older list file first. Gated
 * actions go through failPremiumCheck, which grants access to premium users or to users inside a
 * trial that only lasts the calendar day on which it was accepted. The current device and
 * dimensions are saved to preferences in onCleared.
 */
package com.gartera.trebedit.device_emulator.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.util.AppHelpers
import billing.CustomToolbarSource
import billing.PremiumStateProvider
import billing.PremiumStatusSource
import com.gartera.trebedit.TrebEditApp
import com.gartera.trebedit.device_emulator.VisionDeficiency
import com.gartera.trebedit.device_emulator.device_type.DeviceType
import com.gartera.trebedit.device_emulator.device_type.ResizableDevice
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDeviceManager
import com.gartera.trebedit.device_emulator.device_type.emulated_device.FoldableDevice
import java.io.File
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The subscription source must also be a PremiumStateProvider, because init casts it to one to
 * collect its premium state flow, and that cast throws for any other type.
 */
class DeviceEmulatorViewModel(
    private val subscriptionManager: PremiumStatusSource,
    application: Application
) : AndroidViewModel(application) {
    /**
     * Built-in devices are added first, in the manager's order, and the loaded user-created
     * devices are appended later from the init coroutine. Each entry records whether it was the
     * device chosen at start. This is a plain list, so observers are not told when it grows.
     */
    val displayedEmulatedDevices = mutableListOf<DisplayedEmulatedDevice>()

    /**
     * Replaced as a whole once loading finishes. Devices saved before that point are kept here and
     * merged with the loaded ones.
     */
    private var userCreatedEmulatedDevices: MutableList<EmulatedDevice> = mutableListOf()

    /**
     * Until this is true, saveNewUserGeneratedEmulatedDevice and onEmulatedDeviceRemoved change
     * only the in-memory list and skip writing the file. This stops a partial list from
     * overwriting the file before it has been read.
     */
    private var isUserCreatedEmulatedDevicesLoaded = false

    /**
     * IDs of the system emulated devices that the user has deleted.
     */
    private var deletedEmulatedSystemDeviceIDs: MutableList<String> = mutableListOf()

    /**
     * Null when loading the last state on start is turned off, or when nothing valid was saved. It
     * is assigned once in init, and the user-device loading coroutine reads it again later.
     */
    private val lastEmulatorConfig: SavedEmulatorConfig?

    private val appPreferences = application.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
    /**
     * Emulator settings, deleted built-in device IDs and the last config live in this file. Trial
     * bookkeeping stays in appPreferences.
     */
    private val emulatorPreferences = application.getSharedPreferences("device_emulator_preferences", Context.MODE_PRIVATE)
    private val _emulatorDimensions = MutableLiveData<EmulatorDimension>()
    val emulatorDimensions: LiveData<EmulatorDimension> get() = _emulatorDimensions
    private val _emulatorDeviceType = MutableLiveData<DeviceType>()
    val emulatorDeviceType: LiveData<DeviceType> get() = _emulatorDeviceType
    private val _isLoadLastEmulatorStateOnStart = MutableLiveData<Boolean>()
    val isLoadLastEmulatorStateOnStart: LiveData<Boolean> get() = _isLoadLastEmulatorStateOnStart
    private val _isShowTopEmulatorBarInFullScreenMode = MutableLiveData<Boolean>()
    val isShowTopEmulatorBarInFullScreenMode: LiveData<Boolean> get() = _isShowTopEmulatorBarInFullScreenMode
    private val _emulatorZoomLevel = MutableLiveData<Int>()
    val emulatorZoomLevel: LiveData<Int> get() = _emulatorZoomLevel
    private val _isEmulatorTipsShowing = MutableLiveData<Boolean>()
    val isEmulatorTipsShowing: LiveData<Boolean> get() = _isEmulatorTipsShowing
    private val _isAddNewDeviceDialogShowing = MutableLiveData<Boolean>()
    val isAddNewDeviceDialogShowing: LiveData<Boolean> get() = _isAddNewDeviceDialogShowing
    private val _isMoreMenuShowing = MutableLiveData<Boolean>()
    val isMoreMenuShowing: LiveData<Boolean> get() = _isMoreMenuShowing
    private val _isSelectDeviceTypeMenuShowing = MutableLiveData<Boolean>()
    val isSelectDeviceTypeMenuShowing: LiveData<Boolean> get() = _isSelectDeviceTypeMenuShowing
    private val _isZoomLevelMenuShowing = MutableLiveData<Boolean>()
    val isZoomLevelMenuShowing: LiveData<Boolean> get() = _isZoomLevelMenuShowing
    private val _emulatorFullScreenConfig = MutableLiveData<EmulatorFullScreenConfig>()
    val emulatorFullScreenConfig: LiveData<EmulatorFullScreenConfig> get() = _emulatorFullScreenConfig
    private val _isEmulatorTrialInfoDialogShowing = MutableLiveData<Boolean>()
    val isEmulatorTrialInfoDialogShowing: LiveData<Boolean> get() = _isEmulatorTrialInfoDialogShowing

    /**
     * Set from the premium state flow and set to true when the trial message is accepted. It is
     * internal so that other code in the module can set it too.
     */
    internal val _isDeviceEmulatorEnabled = MutableLiveData<Boolean>()
    val isDeviceEmulatorEnabled: LiveData<Boolean> get() = _isDeviceEmulatorEnabled

    private val _isUpgradeToPremiumDialogShowing = MutableLiveData<Boolean>()
    val isUpgradeToPremiumDialogShowing: LiveData<Boolean> get() = _isUpgradeToPremiumDialogShowing

    private val _emulatedVisionDeficiency = MutableLiveData<VisionDeficiency>()
    val emulatedVisionDeficiency: LiveData<VisionDeficiency> get() = _emulatedVisionDeficiency

    private val _isSelectVisionDeficiencyModeDialogShowing = MutableLiveData<Boolean>()
    val isSelectVisionDeficiencyModeDialogShowing: LiveData<Boolean> get() = _isSelectVisionDeficiencyModeDialogShowing

    /**
     * Builds a new list of every VisionDeficiency value on each read.
     */
    val visionDeficiencies
        get() = VisionDeficiency.values().toList()

    private val _isFoldableDeviceToggleShowCasePopupShowing = MutableLiveData<Boolean>()
    val isFoldableDeviceToggleShowCasePopupShowing: LiveData<Boolean> get() = _isFoldableDeviceToggleShowCasePopupShowing

    init {
        // The trial info dialog is shown only to users who have not seen it yet. For premium users
        // the check itself marks the message as seen, so they never get the dialog.
        if (!hasNonPremiumUserSeenTrialFeatureMessage()) {
            _isEmulatorTrialInfoDialogShowing.value = true
        }
        viewModelScope.launch {
            (subscriptionManager as PremiumStateProvider).premiumStateFlow.collectLatest {
                // Runs again on each new premium state. The emulator counts as enabled when the
                // state is a CustomToolbarSource or a trial is still active.
                _isDeviceEmulatorEnabled.value = it is CustomToolbarSource || isUserHaveTrialAccess()
            }
        }
        // The emulator preferences file wins. When it has no value, the same key in the app
        // preferences is used, and the default is true.
        _isLoadLastEmulatorStateOnStart.value = emulatorPreferences.getBoolean(
            "device_emulator_is_load_last_emulator_dimensions_on_start",
            appPreferences.getBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", true)
        )
        _isShowTopEmulatorBarInFullScreenMode.value = emulatorPreferences.getBoolean(
            "device_emulator_is_show_top_emulator_bar_in_fullscreen_mode",
            true
        )
        // The deleted IDs are stored as a JSON string array. A missing value, or a decode that
        // yields null, leaves an empty list.
        deletedEmulatedSystemDeviceIDs = emulatorPreferences.getString(
            "DELETED_EMULATED_SYSTEM_IDS_",
            null
        )?.let {
            Json.decodeFromString<MutableList<String>?>(it)
        } ?: mutableListOf()

        // Load last emulator config when the option is enabled.
        val savedLoadLastEmulatorConfig = if (_isLoadLastEmulatorStateOnStart.value == true) {
            getSavedEmulatorConfig()
        } else {
            null
        }

        lastEmulatorConfig = savedLoadLastEmulatorConfig
        if (savedLoadLastEmulatorConfig != null) {
            // Only a resizable config restores its size here. A saved emulated device is applied
            // further down, once its ID is matched against the built-in or user-created devices.
            if (savedLoadLastEmulatorConfig.deviceId == ResizableDevice.DEFAULT_ID) {
                _emulatorDeviceType.value =
                    ResizableDevice(savedLoadLastEmulatorConfig.deviceWidth, savedLoadLastEmulatorConfig.deviceHeight)
            }
        } else {
            _emulatorDeviceType.value = getDefaultResizableDeviceType()
        }

        // Without premium or trial access, the saved device ID is ignored and the default
        // resizable ID is used, so no emulated device is selected at start.
        val defaultLoadedDevice = if (checkFeatureAccess(Feature.USE_EMULATED_DEVICE)) {
            savedLoadLastEmulatorConfig?.deviceId ?: ResizableDevice.DEFAULT_ID
        } else {
            ResizableDevice.DEFAULT_ID
        }

        // Each surviving built-in device is listed. The one whose ID matches the start device gets
        // its saved state restored and becomes the current device type.
        EmulatedDeviceManager.getSystemEmulatedDevices()
            .filter { !deletedEmulatedSystemDeviceIDs.contains(it.deviceId) }
            .forEach {
                val isDefaultLoaded = it.deviceId == defaultLoadedDevice
                displayedEmulatedDevices.add(DisplayedEmulatedDevice(it, isDefaultLoaded))
                if (defaultLoadedDevice == it.deviceId) {
                    savedLoadLastEmulatorConfig?.emulatedDeviceStateJson?.let { emulatedDeviceJson ->
                        it.restoreStateFromJson(emulatedDeviceJson)
                    }
                    setEmulatorDeviceType(it)
                }
            }
        // Runs on viewModelScope after construction, so user-created devices appear after the
        // built-in ones, and the UI may already have been shown before they do.
        viewModelScope.launch {
            val loadedDevices = loadUserCreatedEmulatedDevices()
            val devicesAddedBeforeLoad = userCreatedEmulatedDevices
            // Loaded devices come first and devices saved while loading come after them. The file
            // is rewritten only if some devices were saved during loading, because otherwise it
            // already holds the loaded list.
            userCreatedEmulatedDevices = (loadedDevices + devicesAddedBeforeLoad).toMutableList()
            isUserCreatedEmulatedDevicesLoaded = true
            if (devicesAddedBeforeLoad.isNotEmpty()) {
                updateUserCreatedEmulatedDevices(userCreatedEmulatedDevices.toList())
            }
            val deviceType = _emulatorDeviceType.value
            // A user-created device is applied only if no device type has been chosen yet or the
            // current one is a resizable device with default values. For example, once a built-in
            // device matched above, the type is an EmulatedDevice and no user device replaces it.
            val hasResponsiveModeDefaultWidthAndHeight =
                deviceType == null || (deviceType is ResizableDevice && deviceType.isDefaultValues)
            loadedDevices.forEach {
                val isDefaultLoaded = it.deviceId == defaultLoadedDevice && hasResponsiveModeDefaultWidthAndHeight
                displayedEmulatedDevices.add(DisplayedEmulatedDevice(it, isDefaultLoaded))
                if (defaultLoadedDevice == it.deviceId && hasResponsiveModeDefaultWidthAndHeight) {
                    lastEmulatorConfig?.emulatedDeviceStateJson?.let { emulatedDeviceJson ->
                        it.restoreStateFromJson(emulatedDeviceJson)
                    }
                    // LiveData.setValue must be called on the main thread, so the selection is
                    // switched to Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        setEmulatorDeviceType(it)
                    }
                }
            }
        }
    }

    /**
     * Falls back to NO_VISION_DEFICIENCY when no mode has been set yet.
     */
    fun getEmulatedVisionDeficiencyMode() = _emulatedVisionDeficiency.value ?: VisionDeficiency.NO_VISION_DEFICIENCY

    fun enterFullscreenMode() {
        if (failPremiumCheck(Feature.FULLSCREEN)) {
            return
        }
        // The top bar setting defaults to shown when it has not been read. The bottom bar takes
        // the config's default of false.
        val showTopEmulatorBar = _isShowTopEmulatorBarInFullScreenMode.value ?: true
        _emulatorFullScreenConfig.value = EmulatorFullScreenConfig(
            true,
            showTopEmulatorBar
        )
    }

    fun exitFullscreenMode() {
        _emulatorFullScreenConfig.value = EmulatorFullScreenConfig(false)
    }

    fun hideAddNewDeviceTypeDialog() {
        _isAddNewDeviceDialogShowing.value = false
    }

    fun hideDeviceTypeMenu() {
        _isSelectDeviceTypeMenuShowing.value = false
    }

    fun hideEmulatorTips() {
        _isEmulatorTipsShowing.value = false
    }

    fun hideMoreMenu() {
        _isMoreMenuShowing.value = false
    }

    fun hideUpgradeToPremiumDialog() {
        _isUpgradeToPremiumDialogShowing.value = false
    }

    fun hideZoomLevelOptionsMenu() {
        _isZoomLevelMenuShowing.value = false
    }

    fun isFullScreenEnabled(): Boolean {
        return emulatorFullScreenConfig.value?.isEnabled ?: false
    }

    /**
     * Saves the current device first, so the config written on clear is what the next instance
     * restores.
     */
    public override fun onCleared() {
        saveCurrentEmulatorConfig()
        if (_emulatorFullScreenConfig.value?.isEnabled == true) {
            _emulatorFullScreenConfig.value = EmulatorFullScreenConfig(false)
        }
    }

    fun onEmulatedDeviceRemoved(emulatedDevice: EmulatedDevice) {
        // Built-in devices are not removed from any list. Their IDs are added to the deleted list,
        // which the next construction filters out, and errors while writing it are ignored.
        if (emulatedDevice.isSystemDevice) {
            deletedEmulatedSystemDeviceIDs.add(emulatedDevice.deviceId)
            try {
                emulatorPreferences.edit()
                    .putString(
                        "DELETED_EMULATED_SYSTEM_IDS_",
                        Json.encodeToString(deletedEmulatedSystemDeviceIDs)
                    ).apply()
            } catch (ignored: Exception) {
            }
            return
        }
        userCreatedEmulatedDevices.remove(emulatedDevice)
        // Before the file has been loaded, the removal is kept only in memory. The load coroutine
        // later merges its own file contents with this list.
        if (!isUserCreatedEmulatedDevicesLoaded) {
            return
        }
        // Takes a snapshot so the coroutine writes the list as it is now, even if the list changes
        // before the write runs.
        val remainingDevices = userCreatedEmulatedDevices.toList()
        this.viewModelScope.launch {
            updateUserCreatedEmulatedDevices(remainingDevices)
        }
    }

    fun onEmulatorDimensionChanged(width: Int, height: Int) {
        _emulatorDimensions.value = EmulatorDimension(width, height)
    }

    /**
     * Writes the final pan-resize size into the current resizable device, unless it has default
     * values. This assumes the dimensions were reported at least once, because the !! throws
     * otherwise.
     */
    fun onPanResizeEnd() {
        val deviceType = _emulatorDeviceType.value
        if (deviceType is ResizableDevice && !deviceType.isDefaultValues) {
            deviceType.deviceWidth = _emulatorDimensions.value!!.width
            deviceType.deviceHeight = _emulatorDimensions.value!!.height
        }
    }

    fun onPanResizeStart() {
        if (failPremiumCheck(Feature.PAN_RESIZE)) {
            return
        }
        // Swaps in a new resizable device at the current on-screen size, using 0 for any dimension
        // that has not been reported yet. The drag then starts from what is shown.
        _emulatorDeviceType.value = ResizableDevice(
            _emulatorDimensions.value?.width ?: 0,
            _emulatorDimensions.value?.height ?: 0
        )
    }

    fun onRegularUserAccessPremiumFeature() {
        _isUpgradeToPremiumDialogShowing.value = true
    }

    fun onSelectVisionDeficiencyModeDialogDismissed() {
        _isSelectVisionDeficiencyModeDialogShowing.value = false
    }

    fun onSetLoadLastEmulatorState(value: Boolean) {
        emulatorPreferences.edit().putBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", value).apply()
        _isLoadLastEmulatorStateOnStart.value = value
    }

    fun onSetShowTopEmulatorBarInFullScreenMode(value: Boolean) {
        emulatorPreferences.edit().putBoolean("device_emulator_is_show_top_emulator_bar_in_fullscreen_mode", value).apply()
        _isShowTopEmulatorBarInFullScreenMode.value = value
        if (emulatorFullScreenConfig.value?.isEnabled == true) {
            // Copies the active config so the bottom bar flag is kept and only the top bar flag
            // changes.
            _emulatorFullScreenConfig.value = emulatorFullScreenConfig.value?.copy(
                showTopBar = value
            )
        }
    }

    fun onUserAcceptFeatureTrialMessage() {
        // Records the acceptance time, which starts the trial, and sets the trial flag that
        // isUserHaveTrialAccess requires. The emulator is enabled straight away, without waiting
        // for the premium flow.
        appPreferences.edit()
            .putBoolean("device_emulator_has_user_seen_trial_feature_message", true)
            .putLong("device_emulator_time", Calendar.getInstance().timeInMillis)
            .putBoolean("is_asset_file_loaded", true)
            .apply()
        _isEmulatorTrialInfoDialogShowing.value = false
        _isDeviceEmulatorEnabled.value = true
    }

    fun onUserDismissFoldableDeviceToggleShowCasePopup() {
        emulatorPreferences.edit().putBoolean("has_user_seen_foldable_device_toggle_popup_msg", true).apply()
        _isFoldableDeviceToggleShowCasePopupShowing.value = false
    }

    /**
     * ROTATE is always allowed by checkFeatureAccess, so this check never shows the upgrade
     * dialog.
     */
    fun rotateEmulator() {
        if (failPremiumCheck(Feature.ROTATE)) {
            return
        }
        val emulatedDeviceType = _emulatorDeviceType.value
        when (emulatedDeviceType) {
            is EmulatedDevice -> {
                // rotate() changes the device in place. Setting the same object again makes
                // LiveData notify observers, which reassigning an unchanged value still does.
                if (emulatedDeviceType.rotate()) {
                    _emulatorDeviceType.value = _emulatorDeviceType.value
                }
            }

            is ResizableDevice, null -> {
                // Swaps the on-screen width and height. For example, a 360 x 640 view becomes a
                // resizable device of 640 x 360, with 0 for a dimension that is unknown.
                _emulatorDeviceType.value = ResizableDevice(_emulatorDimensions.value?.height ?: 0, _emulatorDimensions.value?.width ?: 0)
            }
        }
    }

    /**
     * The device is always added to memory. It is written to the file only after loading has
     * finished, and otherwise the load coroutine persists it when it merges.
     */
    fun saveNewUserGeneratedEmulatedDevice(emulatedDevice: EmulatedDevice) {
        userCreatedEmulatedDevices.add(emulatedDevice)
        if (!isUserCreatedEmulatedDevicesLoaded) {
            return
        }
        val devices = userCreatedEmulatedDevices.toList()
        this.viewModelScope.launch {
            updateUserCreatedEmulatedDevices(devices)
        }
    }

    fun setEmulatedVisionDeficiency(visionDeficiency: VisionDeficiency) {
        // Turning the emulation off is never gated, so a user without access can always return to
        // the default.
        if (visionDeficiency != VisionDeficiency.NO_VISION_DEFICIENCY && failPremiumCheck(Feature.EMULATE_VISION_DEFICIENCY)) {
            return
        }
        this._emulatedVisionDeficiency.value = visionDeficiency
    }

    /**
     * Returns false and shows the upgrade dialog when emulated devices are not allowed. The
     * built-in device loop in init ignores the result.
     */
    fun setEmulatorDeviceType(deviceType: DeviceType): Boolean {
        if (failPremiumCheck(Feature.USE_EMULATED_DEVICE)) {
            return false
        }
        _emulatorDeviceType.value = deviceType
        // The foldable hint is shown the first time a foldable device is selected, until
        // onUserDismissFoldableDeviceToggleShowCasePopup records that it was seen.
        if (deviceType is FoldableDevice && !hasUserSeenFoldableDeviceToggleShowCaseMsg()) {
            _isFoldableDeviceToggleShowCasePopupShowing.value = true
        }
        return true
    }

    /**
     * Not gated. It keeps the current on-screen size when one is known, and otherwise uses the
     * default resizable device.
     */
    fun setEmulatorDeviceTypeToResponsive() {
        _emulatorDeviceType.value = if (_emulatorDimensions.value != null) {
            ResizableDevice(_emulatorDimensions.value!!.width, _emulatorDimensions.value!!.height)
        } else {
            getDefaultResizableDeviceType()
        }
    }

    fun setEmulatorZoomPercentLevel(percentage: Int) {
        _emulatorZoomLevel.value = percentage
    }

    fun showAddNewDeviceTypeDialog() {
        _isAddNewDeviceDialogShowing.value = true
    }

    fun showDeviceTypeMenu() {
        _isSelectDeviceTypeMenuShowing.value = true
    }

    fun showEmulateVisionDeficiencyModeDialog() {
        _isSelectVisionDeficiencyModeDialogShowing.value = true
    }

    fun showEmulatorTips() {
        _isEmulatorTipsShowing.value = true
    }

    fun showMoreMenu() {
        _isMoreMenuShowing.value = true
    }

    fun showZoomLevelOptionsMenu() {
        _isZoomLevelMenuShowing.value = true
    }

    fun toggleDeviceTypeMenuVisibility() {
        _isSelectDeviceTypeMenuShowing.value = DeviceEmulatorViewModelKt.inverse(_isSelectDeviceTypeMenuShowing.value, false)
    }

    fun toggleFoldableDeviceState() {
        val device = emulatorDeviceType.value
        if (device is FoldableDevice) {
            // The fold state changes inside the same object, so the value is set again to make
            // observers redraw.
            device.toggleFoldedState()
            _emulatorDeviceType.value = _emulatorDeviceType.value
        }
    }

    fun toggleZoomLevelOptionsMenuVisibility() {
        _isZoomLevelMenuShowing.value = DeviceEmulatorViewModelKt.inverse(_isZoomLevelMenuShowing.value, false)
    }

    /**
     * Stored as JSON under LAST_EMULATOR_CONFIG. For resizable devices, deviceId is
     * ResizableDevice.DEFAULT_ID and the state JSON stays null.
     */
    @Serializable
    data class SavedEmulatorConfig(
        val deviceId: String,
        val deviceWidth: Int,
        val deviceHeight: Int,
        val emulatedDeviceStateJson: String? = null
    )

    /**
     * An instance with isEnabled set to false means fullscreen is off, and the bar flags then
     * carry no meaning.
     */
    data class EmulatorFullScreenConfig(
        val isEnabled: Boolean,
        val showTopBar: Boolean = true,
        val showBottomBar: Boolean = false
    )

    /**
     * Creates a marker file in the app data directory to indicate that the trial period has ended.
     */
    private fun createTrialCompletedTestFile() {
        try {
            // The path is the app data directory string followed directly by the file name.
            // isTrialCompletedFileExists checks the same path.
            val fileName = AppHelpers.getAppDataDir(getApplication()) + "p_drive_1931.treb"
            val file = File(fileName)
            if (!file.exists()) {
                val parentFile = file.parentFile
                // Continues only when the parent directory exists or can be created. The contents
                // are written only when this call created the file, so an existing file is never
                // overwritten.
                if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                    if (file.createNewFile()) {
                        file.writeText("30391200w3")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the free access of the given feature.
     *
     * @return True if there's access to use the feature.
     */
    fun checkFeatureAccess(feature: Feature): Boolean {
        // Every feature except ROTATE needs premium or trial access.
        return when (feature) {
            Feature.USE_EMULATED_DEVICE -> isUserHavePremiumOrTrialAccess()
            Feature.FULLSCREEN -> isUserHavePremiumOrTrialAccess()
            Feature.ROTATE -> true
            Feature.PAN_RESIZE -> isUserHavePremiumOrTrialAccess()
            Feature.FIT_EMULATOR_TO_VIEWPORT -> isUserHavePremiumOrTrialAccess()
            Feature.EMULATE_VISION_DEFICIENCY -> isUserHavePremiumOrTrialAccess()
        }
    }

    /**
     * Returns true when access is missing and, as a side effect, shows the upgrade dialog. Callers
     * then return early.
     */
    private fun failPremiumCheck(feature: Feature): Boolean {
        if (!checkFeatureAccess(feature)) {
            _isUpgradeToPremiumDialogShowing.value = true
            return true
        }
        return false
    }

    private fun getDefaultResizableDeviceType(): ResizableDevice {
        return ResizableDevice.DEFAULT
    }

    /**
     * Any error other than cancellation is swallowed, and the devices parsed before the error are
     * still returned. Cancellation is rethrown so the coroutine stops.
     */
    private suspend fun getOldUserGeneratedEmulatedDevices(file: File): List<EmulatedDevice> {
        val emulatedDevices: MutableList<EmulatedDevice> = ArrayList()
        // Names of the old built-in devices, passed along so that they are not carried over as
        // user-created devices.
        val systemRefs = listOf(
            "Moto G4",
            "Galaxy Note 5",
            "Pixel 2",
            "Pixel 2 XL",
            "iPhone 5",
            "iPhone 6/7/8",
            "iPhone 6/7/8 Plus",
            "iPhone X",
            "iPad",
            "iPad Pro",
            "Nexus 7",
            "Nexus 10"
        )
        try {
            withContext(Dispatchers.IO) {
                // Keep only the devices created by the user, not the old built-in ones. The old
                // emulator wrote {"device_emulator_skin":[{"device_name", "device_width",
                // "device_height"}, ...]}.
                loadOldUserGeneratedEmulatedDevices(file, systemRefs, emulatedDevices)
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
        }
        return emulatedDevices
    }

    /**
     * A missing key or JSON that cannot be decoded gives null. Init then starts from the default
     * resizable device.
     */
    private fun getSavedEmulatorConfig(): SavedEmulatorConfig? {
        val savedConfig = emulatorPreferences.getString("LAST_EMULATOR_CONFIG", null)
        val savedEmulatorConfig = if (savedConfig != null) {
            try {
                Json.decodeFromString<SavedEmulatorConfig>(savedConfig)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        return savedEmulatorConfig
    }

    /**
     * Creates the device_emulator directory and the JSON file when they are missing, and returns
     * null when the file cannot be created. An IOException from createNewFile is not caught here,
     * but both callers catch it.
     */
    internal fun getUserCreatedEmulatedDeviceFile(): File? {
        val application: Application? = getApplication()
        var appDataDir = ""
        if (application != null) {
            try {
                val storePath = AppHelpers.getAppDataDir(application) + "/device_emulator/"
                val storeFile = File(storePath)
                if (!storeFile.exists()) {
                    if (storeFile.mkdirs()) {
                        appDataDir = storeFile.path
                    }
                } else {
                    appDataDir = storeFile.path
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // If the directory step failed, appDataDir is still an empty string, and the file is
        // resolved without that directory.
        val userCreatedEmulatedDeviceFile = File(appDataDir, "user_created_emulated_devices.json")
        if (!userCreatedEmulatedDeviceFile.exists()) {
            if (userCreatedEmulatedDeviceFile.exists() || !userCreatedEmulatedDeviceFile.createNewFile()) {
                return null
            }
        }
        return userCreatedEmulatedDeviceFile
    }

    /**
     * For a premium user who has not seen the message, this marks it as seen and sets the trial
     * flag to false. It returns true, so the dialog is skipped and no trial runs.
     */
    private fun hasNonPremiumUserSeenTrialFeatureMessage(): Boolean {
        val hasSeenPremiumFeatureMessage = appPreferences.getBoolean(
            "device_emulator_has_user_seen_trial_feature_message",
            false
        )
        if (!hasSeenPremiumFeatureMessage && subscriptionManager.state is CustomToolbarSource) {
            appPreferences.edit()
                .putBoolean("device_emulator_has_user_seen_trial_feature_message", true)
                .putBoolean("is_asset_file_loaded", false)
                .apply()
            return true
        }
        return hasSeenPremiumFeatureMessage
    }

    private fun hasUserSeenFoldableDeviceToggleShowCaseMsg(): Boolean {
        return emulatorPreferences.getBoolean(
            "has_user_seen_foldable_device_toggle_popup_msg", false
        )
    }

    /**
     * Checks if the trial complete file exists.
     *
     * This file shows that the trial period has ended.
     *
     * @return True if and only if the trial complete file exists.
     */
    private fun isTrialCompletedFileExists(): Boolean {
        try {
            val fileName = AppHelpers.getAppDataDir(getApplication()) + "p_drive_1931.treb"
            val file = File(fileName)
            return file.exists()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        return false
    }

    private fun isUserHavePremiumOrTrialAccess(): Boolean {
        return subscriptionManager.state is CustomToolbarSource || isUserHaveTrialAccess()
    }

    /**
     * The message must have been seen first. After that, access needs the trial flag, which
     * defaults to true, and a passing validateTrialAccess. Once the flag has been set to false,
     * the date check is skipped.
     */
    internal fun isUserHaveTrialAccess(): Boolean {
        if (!hasNonPremiumUserSeenTrialFeatureMessage()) {
            return false
        }
        return appPreferences.getBoolean("is_asset_file_loaded", true) && validateTrialAccess()
    }

    /**
     * Legacy devices are read first and the legacy file is deleted. The current file's devices are
     * then appended, and if any legacy devices were found, the combined list is written to the
     * current file.
     */
    private suspend fun loadUserCreatedEmulatedDevices(): MutableList<EmulatedDevice> {
        val oldDeviceSkinFile = File(AppHelpers.getAppDataDir(getApplication()) + "/emulator_skin_list.json")
        val emulatedDevices: MutableList<EmulatedDevice> = ArrayList()
        var shouldUpdateUserDevices = false
        if (oldDeviceSkinFile.exists()) {
            val oldDevices = getOldUserGeneratedEmulatedDevices(oldDeviceSkinFile)
            emulatedDevices.addAll(oldDevices)
            shouldUpdateUserDevices = oldDevices.isNotEmpty()
            // Delete old json file.
            withContext(Dispatchers.IO) {
                oldDeviceSkinFile.delete()
            }
        }

        try {
            withContext(Dispatchers.IO) {
                val json = getUserCreatedEmulatedDeviceFile()?.readText()
                // An empty file, which is what getUserCreatedEmulatedDeviceFile creates on first
                // use, adds nothing and is not decoded.
                if (!json.isNullOrEmpty()) {
                    emulatedDevices.addAll(
                        Json.decodeFromString(ListSerializer(EmulatedDevice.serializer()), json)
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            e.printStackTrace()
        }

        if (shouldUpdateUserDevices) {
            // Migrated devices are written to the current file here because the legacy file has
            // already been deleted.
            updateUserCreatedEmulatedDevices(emulatedDevices)
        }

        return emulatedDevices
    }

    /**
     * An emulated device keeps its ID, size and internal state. Anything else is saved as the
     * default resizable ID with the current on-screen size, using 0 when no size has been
     * reported.
     */
    private fun saveCurrentEmulatorConfig() {
        val emulatorDeviceType = _emulatorDeviceType.value
        val emulatedDeviceConfig: SavedEmulatorConfig = if (emulatorDeviceType is EmulatedDevice) {
            SavedEmulatorConfig(
                emulatorDeviceType.deviceId,
                emulatorDeviceType.deviceWidth,
                emulatorDeviceType.deviceHeight,
                emulatorDeviceType.getStateAsJson()
            )
        } else {
            SavedEmulatorConfig(
                ResizableDevice.DEFAULT_ID,
                _emulatorDimensions.value?.width ?: 0,
                _emulatorDimensions.value?.height ?: 0
            )
        }
        emulatorPreferences.edit()
            .putString(
                "LAST_EMULATOR_CONFIG",
                Json { ignoreUnknownKeys = true }.encodeToString(emulatedDeviceConfig)
            ).apply()
    }

    /**
     * Errors other than cancellation are printed and dropped, so a failed write leaves the
     * in-memory list as the only copy.
     */
    private suspend fun updateUserCreatedEmulatedDevices(devices: List<EmulatedDevice>) {
        try {
            withContext(Dispatchers.IO) {
                getUserCreatedEmulatedDeviceFile()?.writeText(Json.encodeToString(devices))
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            e.printStackTrace()
        }
    }

    /**
     * Checks if the user is still in trial period.
     *
     * This function checks the duration of the stored trial time and the `p_drive_1931.treb`
     * file. If the file exists or there are any errors in checking the trial time, it is assumed
     * that the trial period has ended.
     *
     * @return `true` if the user is in trial period; otherwise, `false`.
     */
    private fun validateTrialAccess(): Boolean {
        // The trial passes only when the stored acceptance time falls on the same era, year and
        // day of year as now, in the default calendar. For example, accepted at 10:00 and checked
        // at 23:59 the same day passes, while a check at 00:01 the next day fails.
        if (!isTrialCompletedFileExists()) {
            val storedTime = appPreferences.getLong("device_emulator_time", -1)
            // With no stored time, the trial was never started, so this returns false without
            // ending anything.
            if (storedTime != -1L) {
                val currentTime = Calendar.getInstance().timeInMillis
                try {
                    val currentCalendar = Calendar.getInstance()
                    currentCalendar.timeInMillis = storedTime
                    val newTime = Calendar.getInstance()
                    newTime.timeInMillis = currentTime
                    if ((currentCalendar[Calendar.ERA] == newTime[Calendar.ERA]
                            && currentCalendar[Calendar.YEAR] == newTime[Calendar.YEAR])
                        && currentCalendar[Calendar.DAY_OF_YEAR] == newTime[Calendar.DAY_OF_YEAR]
                    ) {
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Set trial status
                appPreferences.edit().putBoolean("is_asset_file_loaded", false).apply()

                // The user has reached the trial end session so create
                // the trial completed file
                createTrialCompletedTestFile()
            }
        }
        return false
    }

    /**
     * checkFeatureAccess maps each constant to an access rule.
     */
    enum class Feature {
        USE_EMULATED_DEVICE, FULLSCREEN, ROTATE, FIT_EMULATOR_TO_VIEWPORT, PAN_RESIZE,
        EMULATE_VISION_DEFICIENCY
    }

    companion object {
        @JvmStatic
        fun provideFactory(): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // The application must be a TrebEditApp, because its themeManager is passed in
                    // as the premium status source.
                    val itself = (get(APPLICATION_KEY)!! as TrebEditApp)
                    DeviceEmulatorViewModel(
                        itself.themeManager,
                        itself
                    )
                }
            }
        }
    }
}
