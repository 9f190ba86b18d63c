/*
 * Runs the device emulator screen around a WebView. onCreateView loads the emulator asset page and
 * wires the buttons to DeviceEmulatorViewModel. It also observes that model's LiveData, turning
 * each change into a visibility change or into a script run through runJavascript. Scripts only
 * make sense once the page has finished loading, so isPageLoaded gates sendDeviceState, and the
 * first finish of the page pushes the preview URL and the full device state. In the other
 * direction, page scripts call WebAppInterface on a background thread, and each call is posted to
 * the UI thread before it reaches the model. The static companion helpers let outside listener and
 * dispatcher classes reach this fragment's model, view and page.
 */
package com.gartera.trebedit.device_emulator.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartera.trebedit.R
import com.gartera.trebedit.device_emulator.VisionDeficiency
import com.gartera.trebedit.device_emulator.device_type.DeviceType
import com.gartera.trebedit.device_emulator.device_type.ResizableDevice
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDeviceManager
import com.gartera.trebedit.device_emulator.ui.adapter.DisplayedEmulatedDeviceAdapter

/**
 * Shows the previewed page inside an emulated device: the page Emulator/index.html (asset) frames
 * the page at the size of the device that [DeviceEmulatorViewModel] holds, and reports the frame's
 * size back through the "Android" bridge. Device list, rotate, zoom, the premium prompt and the
 * trial message follow the view model.
 */
class DeviceEmulatorFragment : Fragment(), DisplayedEmulatedDeviceAdapter.AdapterCallbacks {

    /** The browser's answer to camera and microphone requests of the emulated page. */
    interface EmulatorCallbacks {
        fun onRequestPermission(request: PermissionRequest)
        fun onPermissionRequestCancelled(request: PermissionRequest)
    }

    lateinit var viewModel: DeviceEmulatorViewModel
    lateinit var webView: WebView
    lateinit var deviceAdapter: DisplayedEmulatedDeviceAdapter
    /**
     * While this is null, every permission request from the page is denied (see
     * onPermissionRequest).
     */
    private var emulatorCallbacks: EmulatorCallbacks? = null
    private var previewUrl: String? = null
    /**
     * Blocks sendDeviceState until the emulator page has finished loading. It is cleared before
     * each load, so every new view gets one fresh setup.
     */
    private var isPageLoaded = false

    fun setEmulatorCallbacks(callbacks: EmulatorCallbacks?) {
        emulatorCallbacks = callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is set by newInstance under "file_url". A null URL means setFrameSrc is never
        // sent.
        previewUrl = arguments?.getString("file_url")
        // The model is scoped to this fragment, so its device, zoom and dialog state outlive the
        // view and are replayed to the observers when the view is rebuilt.
        viewModel = ViewModelProvider(this, DeviceEmulatorViewModel.provideFactory())[DeviceEmulatorViewModel::class.java]
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_device_emulator, container, false)
        webView = view.findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        // The page scripts find this bridge under the name "Android".
        webView.addJavascriptInterface(WebAppInterface(), "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The prefix test accepts the emulator page with a query or fragment added. The
                // flag makes only the first finish per view push the frame source and state; later
                // finishes, such as reloads, skip it.
                if (url.startsWith(EMULATOR_PAGE) && !isPageLoaded) {
                    isPageLoaded = true
                    // JSONObject.quote turns the URL into a quoted, escaped script string. For
                    // example, a"b becomes "a\"b", so quotes in the URL cannot break the call.
                    previewUrl?.let { runJavascript("setFrameSrc(" + org.json.JSONObject.quote(it) + ");") }
                    // State changes that the observers sent before this point returned early in
                    // sendDeviceState, so the current state is sent here in one go.
                    sendDeviceState()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // With no callbacks set, the request is denied rather than left unanswered.
                emulatorCallbacks?.onRequestPermission(request) ?: request.deny()
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest) {
                emulatorCallbacks?.onPermissionRequestCancelled(request)
            }
        }
        // The flag is reset before loading so that the onPageFinished branch runs again for this
        // new WebView.
        isPageLoaded = false
        webView.loadUrl(EMULATOR_PAGE)

        val deviceTypeText = view.findViewById<TextView>(R.id.device_emulator_device_type_tv)
        val deviceMenu = view.findViewById<View>(R.id.select_device_type_menu_ly)
        val responsiveTick = view.findViewById<View>(R.id.responsive_device_type_tick_img_v)
        val zoomOptions = view.findViewById<View>(R.id.emulator_more_menu_zoom_options_ly)
        val zoomText = view.findViewById<TextView>(R.id.more_menu_zoom_level_display_tv)
        val addDeviceLayout = view.findViewById<View>(R.id.add_new_device_type_ly)
        val upgradeDialog = view.findViewById<View>(R.id.upgrade_to_premium_dialog)
        val trialLayout = view.findViewById<View>(R.id.device_emulator_feature_trial_ly)

        // The adapter is built over the model's displayedEmulatedDevices, the same list that
        // onItemLongClicked searches to find a position to remove.
        deviceAdapter = DisplayedEmulatedDeviceAdapter(requireContext(), viewModel.displayedEmulatedDevices)
        deviceAdapter.setAdapterCallbacks(this)
        val recycler = view.findViewById<RecyclerView>(R.id.device_type_menu_recycler_v)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = deviceAdapter

        view.findViewById<View>(R.id.device_emulator_close_btn).setOnClickListener { parentFragmentManager.popBackStack() }
        deviceTypeText.setOnClickListener { viewModel.toggleDeviceTypeMenuVisibility() }
        view.findViewById<View>(R.id.device_type_menu_responsive_ly_btn).setOnClickListener {
            viewModel.setEmulatorDeviceTypeToResponsive()
            // Clears every item's selection so no listed device still looks chosen once responsive
            // mode is set.
            deviceAdapter.unselectAllDevices()
            viewModel.hideDeviceTypeMenu()
        }
        view.findViewById<View>(R.id.device_type_menu_add_new_device_ly_btn).setOnClickListener {
            viewModel.hideDeviceTypeMenu()
            viewModel.showAddNewDeviceTypeDialog()
        }
        view.findViewById<View>(R.id.more_menu_rotate_emulator_ly_btn).setOnClickListener { viewModel.rotateEmulator() }
        view.findViewById<View>(R.id.device_emulator_vision_btn).setOnClickListener { viewModel.showEmulateVisionDeficiencyModeDialog() }
        view.findViewById<View>(R.id.device_emulator_more_icn_btn).setOnClickListener {
            DeviceEmulatorSettingsBottomSheet().show(childFragmentManager, "DeviceEmulatorSettingsBottomSheet")
        }
        zoomText.setOnClickListener { viewModel.toggleZoomLevelOptionsMenuVisibility() }
        // Maps each zoom option view to its percent. Picking one, for example the 75 option, sets
        // 75 on the model and closes the menu.
        mapOf(
            R.id.emulator_more_menu_zoom_options_25_percent to 25,
            R.id.emulator_more_menu_zoom_options_50_percent to 50,
            R.id.emulator_more_menu_zoom_options_75_percent to 75,
            R.id.emulator_more_menu_zoom_options_100_percent to 100,
            R.id.emulator_more_menu_zoom_options_125_percent to 125,
            R.id.emulator_more_menu_zoom_options_150_percent to 150
        ).forEach { (id, percent) ->
            view.findViewById<View>(id).setOnClickListener {
                viewModel.setEmulatorZoomPercentLevel(percent)
                viewModel.hideZoomLevelOptionsMenu()
            }
        }
        view.findViewById<View>(R.id.add_new_device_cancel_tv_btn).setOnClickListener { viewModel.hideAddNewDeviceTypeDialog() }
        view.findViewById<View>(R.id.add_new_device_save_tv_btn).setOnClickListener { saveNewDevice(view) }
        view.findViewById<View>(R.id.dia_premium_feature_cancel_tv_btn).setOnClickListener { viewModel.hideUpgradeToPremiumDialog() }
        view.findViewById<View>(R.id.dia_premium_feature_upgrade_tv_btn).setOnClickListener {
            viewModel.hideUpgradeToPremiumDialog()
            // The billing screen is opened by class name. The extra tells it that the emulator
            // opened it.
            startActivity(
                Intent().setClassName(requireContext(), "com.gartera.trebedit.core.service.billing.ui.BillingActivity")
                    .putExtra("isOpenFromEditorActivity", true)
            )
        }
        view.findViewById<View>(R.id.premium_feature_trial_ly_continue_button).setOnClickListener {
            viewModel.onUserAcceptFeatureTrialMessage()
        }

        val owner = viewLifecycleOwner
        // A named EmulatedDevice shows its name and hides the responsive tick. Any other type
        // shows the responsive text and the tick. In both cases the new size goes to the page.
        viewModel.emulatorDeviceType.observe(owner) { deviceType ->
            deviceTypeText.text = if (deviceType is EmulatedDevice) deviceType.deviceName
            else getString(R.string.device_emulator_responsive_text)
            responsiveTick.visibility = if (deviceType is EmulatedDevice) View.INVISIBLE else View.VISIBLE
            sendDeviceState()
        }
        viewModel.emulatorZoomLevel.observe(owner) { percent ->
            zoomText.text = "$percent%"
            // The percent reaches the page as a string argument, for example setWindowZoom("125").
            runJavascript("setWindowZoom(\"$percent\");")
        }
        viewModel.isDeviceEmulatorEnabled.observe(owner) { runJavascript("setIsResizeEnabled($it);") }
        viewModel.isSelectDeviceTypeMenuShowing.observe(owner) { deviceMenu.visibility = visibleIf(it) }
        viewModel.isZoomLevelMenuShowing.observe(owner) { zoomOptions.visibility = visibleIf(it) }
        viewModel.isAddNewDeviceDialogShowing.observe(owner) { addDeviceLayout.visibility = visibleIf(it) }
        viewModel.isUpgradeToPremiumDialogShowing.observe(owner) { upgradeDialog.visibility = visibleIf(it) }
        viewModel.isEmulatorTrialInfoDialogShowing.observe(owner) { trialLayout.visibility = visibleIf(it) }
        // Only true opens the dialog. False or null does nothing here, because the dialog's own
        // dismiss path reports its closing.
        viewModel.isSelectVisionDeficiencyModeDialogShowing.observe(owner) { if (it == true) showVisionDeficiencyDialog() }
        viewModel.emulatedVisionDeficiency.observe(owner) { runJavascript("setVisionDeficiency(" + it.mappedValue + ");") }
        return view
    }

    /**
     * Sends the held device's size to the page; the default resizable device (0 x 0) lets the
     * frame fill the view, and the page reports the size it took through setDimens.
     */
    fun sendDeviceState() {
        if (!isPageLoaded) return
        val deviceType: DeviceType = viewModel.emulatorDeviceType.value ?: ResizableDevice.DEFAULT
        val zoom = viewModel.emulatorZoomLevel.value ?: 100
        // All four settings go in one script. For example, a 360 x 640 device at 75 percent with
        // resizing off sends
        // setFrameDimens(360,640);setVisionDeficiency(…);setWindowZoom("75");setIsResizeEnabled(false);
        // and a null enabled flag counts as false.
        runJavascript(
            "setFrameDimens(" + deviceType.deviceWidth + "," + deviceType.deviceHeight + ");" +
                "setVisionDeficiency(" + viewModel.getEmulatedVisionDeficiencyMode().mappedValue + ");" +
                "setWindowZoom(\"" + zoom + "\");" +
                "setIsResizeEnabled(" + (viewModel.isDeviceEmulatorEnabled.value == true) + ");"
        )
    }

    /**
     * Any exception is printed and swallowed, including an unset webView when a dispatcher calls
     * applyText before the view exists. A script that cannot run is dropped.
     */
    fun runJavascript(code: String) {
        try {
            webView.evaluateJavascript(code, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The list of vision deficiencies; picking one hands it to the view model, which checks access. */
    private fun showVisionDeficiencyDialog() {
        // The checked row is the index of the current mode. If that mode is not in the list,
        // indexOf gives -1 and no row is checked.
        val modes = viewModel.visionDeficiencies
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(
                modes.map { getString(it.displayTextResId) }.toTypedArray(),
                modes.indexOf(viewModel.getEmulatedVisionDeficiencyMode()),
                DialogClickListener(0, this, modes)
            )
            .setOnDismissListener(DialogDismissListener(this, 0))
            .show()
    }

    private fun saveNewDevice(view: View) {
        // Only the parse is checked: an empty or non-numeric size gives null, while "0" or "-5"
        // parse and are accepted. The name is trimmed, so a name of only spaces counts as missing.
        val name = view.findViewById<EditText>(R.id.add_new_device_display_name_edit_text).text.toString().trim()
        val width = view.findViewById<EditText>(R.id.add_new_device_width_edit_text).text.toString().toIntOrNull()
        val height = view.findViewById<EditText>(R.id.add_new_device_height_edit_text).text.toString().toIntOrNull()
        val errorText = view.findViewById<TextView>(R.id.add_new_device_error_tv)
        // The name is tested first, so a form with both a blank name and bad sizes shows only the
        // name message.
        val error = when {
            name.isEmpty() -> getString(R.string.device_emulator_display_name_is_required)
            width == null || height == null -> getString(R.string.height_and_width_not_valid_integer)
            else -> null
        }
        if (error != null) {
            errorText.text = error
            errorText.visibility = View.VISIBLE
            return
        }
        errorText.visibility = View.GONE
        // The !! cannot fail here, because a null width or height would have set error and
        // returned above.
        val device = EmulatedDevice(name, width!!, height!!, EmulatedDeviceManager.generateIdForDevice(name, false), false)
        deviceAdapter.addNewEmulatedDevice(device)
        viewModel.hideAddNewDeviceTypeDialog()
    }

    override fun onItemClicked(emulatedDevice: EmulatedDevice): Boolean {
        // Whether the model accepted the device goes back to the adapter as the click's result.
        // The menu closes either way.
        val isSet = viewModel.setEmulatorDeviceType(emulatedDevice)
        viewModel.hideDeviceTypeMenu()
        return isSet
    }

    override fun onItemLongClicked(emulatedDevice: EmulatedDevice): Boolean {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.delete_device_skin_type))
            .setPositiveButton(R.string.delete) { _, _ ->
                val position = viewModel.displayedEmulatedDevices.indexOfFirst { it.emulatedDevice === emulatedDevice }
                if (position != -1) deviceAdapter.removeDisplayedDevice(position)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
        // Returning true consumes the long click, so it does not also count as a normal click.
        return true
    }

    override fun onItemAdded(emulatedDevice: EmulatedDevice) {
        viewModel.saveNewUserGeneratedEmulatedDevice(emulatedDevice)
    }

    override fun onItemRemoved(emulatedDevice: EmulatedDevice, removedDeviceWasSelected: Boolean) {
        viewModel.onEmulatedDeviceRemoved(emulatedDevice)
        // If the removed device was the one in use, the emulator falls back to responsive mode
        // instead of keeping a deleted device.
        if (removedDeviceWasSelected) viewModel.setEmulatorDeviceTypeToResponsive()
    }

    /**
     * Null counts as hidden, so a LiveData that is still empty hides its view.
     */
    private fun visibleIf(showing: Boolean?) = if (showing == true) View.VISIBLE else View.GONE

    /**
     * Page scripts call these through the object registered as "Android". They run off the UI
     * thread, so the view model is reached through it.
     */
    inner class WebAppInterface {
        @JavascriptInterface
        fun setDimens(width: String, height: String) {
            // The page sends strings. Anything that is not a whole number, such as "360.5", drops
            // the whole call.
            val w = width.toIntOrNull() ?: return
            val h = height.toIntOrNull() ?: return
            // Bridge calls arrive off the UI thread, so the model is updated only from a posted
            // task.
            webView.post { viewModel.onEmulatorDimensionChanged(w, h) }
        }

        // called by the page on a resize attempt while resizing is not allowed
        @JavascriptInterface
        fun onResizeWhenDisabled() {
            webView.post { viewModel.onRegularUserAccessPremiumFeature() }
        }

        // called when the user starts dragging a resize handle
        @JavascriptInterface
        fun onResizeStarted() {
            webView.post { viewModel.onPanResizeStart() }
        }

        // called when the handle is let go: the resizable device keeps the size it was dragged to
        @JavascriptInterface
        fun onResizeEnded() {
            webView.post { viewModel.onPanResizeEnd() }
        }
    }

    companion object {
        /**
         * This is the asset page loaded in onCreateView and also the prefix that onPageFinished
         * tests.
         */
        const val EMULATOR_PAGE = "file:///android_asset/Emulator/index.html"

        @JvmStatic
        fun newInstance(previewUrl: String?): DeviceEmulatorFragment {
            // The URL travels in the arguments bundle, so it survives the fragment being recreated
            // and is read back in onCreate.
            val fragment = DeviceEmulatorFragment()
            val args = Bundle()
            args.putString("file_url", previewUrl)
            fragment.arguments = args
            return fragment
        }

        /** DialogClickListener's kind 0: the picked vision deficiency goes to the view model, and the list closes. */
        @JvmStatic
        fun onDialogItemSelected(fragment: DeviceEmulatorFragment, modes: List<*>, dialog: DialogInterface, which: Int) {
            // which is the tapped row's index in modes, the same list the dialog was built from.
            // The cast relies on that list holding VisionDeficiency values.
            fragment.viewModel.setEmulatedVisionDeficiency(modes[which] as VisionDeficiency)
            dialog.dismiss()
        }

        /** DialogDismissListener's kind 0: the view model learns that the vision deficiency list closed. */
        @JvmStatic
        fun onDialogDismissed(fragment: DeviceEmulatorFragment, dialog: DialogInterface) {
            fragment.viewModel.onSelectVisionDeficiencyModeDialogDismissed()
        }

        /** The emulator's "load the last dimensions on start" switch stores its state. */
        @JvmStatic
        fun onSwitchToggled(fragment: DeviceEmulatorFragment, button: android.widget.CompoundButton, checked: Boolean) {
            // Stored in the "device_emulator_preferences" file with apply, which writes without
            // blocking the caller.
            fragment.requireContext().getSharedPreferences("device_emulator_preferences", android.content.Context.MODE_PRIVATE)
                .edit().putBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", checked).apply()
        }

        /** Kinds 23 to 25 of app.tasks.TaskDispatcher: a script for the emulator page, the root's transition, the full-screen config. */
        @JvmStatic
        fun applyText(fragment: DeviceEmulatorFragment, script: String) = fragment.runJavascript(script)

        /**
         * The transition is set only when the root view is a ViewGroup. With no view, or another
         * root type, nothing changes.
         */
        @JvmStatic
        fun applyLayoutTransition(fragment: DeviceEmulatorFragment, transition: android.animation.LayoutTransition) {
            (fragment.view as? ViewGroup)?.layoutTransition = transition
        }

        /**
         * The bar holding the close button stays visible unless full screen is on without a top
         * bar. Disabled shows it, enabled with showTopBar shows it, and enabled without showTopBar
         * hides it. With no view, nothing happens.
         */
        @JvmStatic
        fun applyFullScreenConfig(fragment: DeviceEmulatorFragment, config: DeviceEmulatorViewModel.EmulatorFullScreenConfig) {
            (fragment.view?.findViewById<View>(R.id.device_emulator_close_btn)?.parent as? View)?.visibility =
                if (!config.isEnabled || config.showTopBar) View.VISIBLE else View.GONE
        }

        /** Back is the fragment's own while one of its menus or dialogs shows. */
        @JvmStatic
        fun canHandleBack(fragment: DeviceEmulatorFragment): Boolean {
            // The vision deficiency flag is not in the list, since that choice is shown as an
            // AlertDialog, which takes Back itself while it is open.
            val vm = fragment.viewModel
            return listOf(vm.isSelectDeviceTypeMenuShowing, vm.isZoomLevelMenuShowing, vm.isAddNewDeviceDialogShowing,
                vm.isUpgradeToPremiumDialogShowing, vm.isEmulatorTrialInfoDialogShowing).any { it.value == true }
        }
    }
}
