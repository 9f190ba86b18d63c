/*
 * Hosts DeviceEmulatorFragment in a bare AppCompatActivity and drives it through its views, its
 * view model and Robolectric's WebView shadow. open adds the fragment and calls onPageFinished for
 * EMULATOR_PAGE itself, as the shadowed WebView runs no page. click performs a click, then idles
 * the main looper so posted updates apply. lastJs reads the latest script passed to
 * evaluateJavascript, and waitFor polls for file work that finishes later. The tests cover device
 * choice, rotation, zoom and vision simulation reaching the page as script calls. They also cover
 * saving user devices to JSON, moving devices out of an older file, the upgrade prompt, and a
 * settings switch kept in preferences.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartera.trebedit.device_emulator.device_type.ResizableDevice;
import com.gartera.trebedit.device_emulator.device_type.emulated_device.EmulatedDevice;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorViewModel;
import com.gartera.trebedit.device_emulator.ui.DisplayedEmulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** J34: the device emulator opened on a page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEmulatorTest {

    /**
     * Each call to open replaces both, so a second open in one test works with a new activity,
     * fragment and view model.
     */
    AppCompatActivity activity;
    DeviceEmulatorFragment fragment;

    void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The later assertion expects the WebView's loaded URL to be EMULATOR_PAGE, so this
        // address is not what the WebView itself loads.
        fragment = DeviceEmulatorFragment.newInstance("http://localhost:8080/index.html");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "DeviceEmulatorFragment").commitNow();
        ShadowWebView webView = shadowOf(fragment.webView);
        webView.getWebViewClient().onPageFinished(fragment.webView, DeviceEmulatorFragment.EMULATOR_PAGE);
    }

    void click(int id) {
        fragment.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    String lastJs() {
        return shadowOf(fragment.webView).getLastEvaluatedJavascript();
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of a 10 ms sleep plus a looper idle, roughly six seconds, then a final
        // assert so a timeout fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheDefaultDeviceAndHandsDeviceRotateAndZoomToThePage() {
        open();
        DeviceEmulatorViewModel viewModel = fragment.viewModel;
        assertEquals(DeviceEmulatorFragment.EMULATOR_PAGE, shadowOf(fragment.webView).getLastLoadedUrl());
        // Before any device is chosen, the type is a ResizableDevice labelled with the responsive
        // text.
        assertTrue(viewModel.getEmulatorDeviceType().getValue() instanceof ResizableDevice);
        assertEquals(activity.getString(R.string.device_emulator_responsive_text),
                ((TextView) fragment.requireView().findViewById(R.id.device_emulator_device_type_tv)).getText().toString());
        // Page scripts reach the fragment through a JavaScript interface registered as "Android".
        assertTrue(shadowOf(fragment.webView).getJavascriptInterface("Android") != null);

        // the one-day trial, accepted through its message
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.device_emulator_feature_trial_ly).getVisibility());
        // Accepting the trial lets the system device be chosen below; the upgrade-prompt test
        // shows that the same kind of click is refused without it.
        click(R.id.premium_feature_trial_ly_continue_button);

        EmulatedDevice pixel = null;
        for (DisplayedEmulatedDevice shown : viewModel.getDisplayedEmulatedDevices()) {
            if (shown.getEmulatedDevice().getDeviceName().equals("Pixel 7")) pixel = shown.getEmulatedDevice();
        }
        // onItemClicked returns true when the device is accepted, as opposed to the refusal case
        // that returns false.
        assertTrue(fragment.onItemClicked(pixel));
        ShadowLooper.idleMainLooper();
        assertEquals("Pixel 7", ((TextView) fragment.requireView().findViewById(R.id.device_emulator_device_type_tv)).getText().toString());
        // The script passes width then height, 412 by 915. After rotation the view model swaps
        // them to 915 by 412 and the call is sent again.
        assertTrue(lastJs().startsWith("setFrameDimens(412,915);"));
        click(R.id.more_menu_rotate_emulator_ly_btn);
        assertEquals(915, viewModel.getEmulatorDeviceType().getValue().getDeviceWidth());
        assertEquals(412, viewModel.getEmulatorDeviceType().getValue().getDeviceHeight());
        assertTrue(lastJs().startsWith("setFrameDimens(915,412);"));

        click(R.id.emulator_more_menu_zoom_options_75_percent);
        assertEquals(Integer.valueOf(75), viewModel.getEmulatorZoomLevel().getValue());
        // The zoom percentage reaches the page as a quoted string, not a number.
        assertEquals("setWindowZoom(\"75\");", lastJs());

        click(R.id.device_emulator_vision_btn);
        android.app.AlertDialog visionDialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Position 4 in the dialog is expected to select Achromatopsia and to be sent as
        // setVisionDeficiency(4), so list position and page index agree.
        visionDialog.getListView().performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(com.gartera.trebedit.device_emulator.VisionDeficiency.Achromatopsia, viewModel.getEmulatedVisionDeficiency().getValue());
        assertEquals("setVisionDeficiency(4);", lastJs());

        // the page reports the frame size it took
        fragment.new WebAppInterface().setDimens("640", "360");
        ShadowLooper.idleMainLooper();
        assertEquals(640, viewModel.getEmulatorDimensions().getValue().getWidth());
        // Undoes the rotation above so the device reads unrotated for any later test.
        rotateBack(pixel);
    }

    @Test
    public void aUserCreatedDeviceIsSavedToItsJsonFileAndReadBack() throws Exception {
        open();
        click(R.id.device_type_menu_add_new_device_ly_btn);
        View form = fragment.requireView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_new_device_type_ly).getVisibility());
        ((EditText) form.findViewById(R.id.add_new_device_display_name_edit_text)).setText("My Phone");
        ((EditText) form.findViewById(R.id.add_new_device_width_edit_text)).setText("300");
        ((EditText) form.findViewById(R.id.add_new_device_height_edit_text)).setText("500");
        // The file is polled with waitFor because the write may finish after the click returns.
        click(R.id.add_new_device_save_tv_btn);

        File file = new File(activity.getFilesDir(), ".app_data/device_emulator/user_created_emulated_devices.json");
        waitFor(() -> file.exists() && read(file).contains("My Phone"));

        // the next emulator (a new view model) lists it from the file
        open();
        DeviceEmulatorViewModel again = fragment.viewModel;
        // Name, size and a false isSystemDevice must all match, so a built-in device with the same
        // name would not pass.
        waitFor(() -> {
            for (DisplayedEmulatedDevice shown : again.getDisplayedEmulatedDevices()) {
                EmulatedDevice device = shown.getEmulatedDevice();
                if (device.getDeviceName().equals("My Phone") && device.getDeviceWidth() == 300
                        && device.getDeviceHeight() == 500 && !device.isSystemDevice()) return true;
            }
            return false;
        });
    }

    @Test
    public void aDeviceAddedWhileTheStoredOnesLoadKeepsThemInTheFile() throws Exception {
        TrebEditApp app = (TrebEditApp) org.robolectric.RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), ".app_data/device_emulator/user_created_emulated_devices.json");
        // The first view model saves one device. The second saves before the main looper has run,
        // so its stored devices are not loaded yet. The file must still hold both afterwards, so a
        // save may not replace the file with only what is in memory.
        new DeviceEmulatorViewModel(app.getThemeManager(), app)
                .saveNewUserGeneratedEmulatedDevice(new EmulatedDevice("Stored Phone", 300, 500, "#usr_stored-phone", false));
        waitFor(() -> read(file).contains("Stored Phone"));
        // a second view model, its stored devices not loaded yet (the main looper has not run)
        new DeviceEmulatorViewModel(app.getThemeManager(), app)
                .saveNewUserGeneratedEmulatedDevice(new EmulatedDevice("New Phone", 320, 480, "#usr_new-phone", false));
        waitFor(() -> read(file).contains("New Phone") && read(file).contains("Stored Phone"));
    }

    @Test
    public void devicesSavedByTheOlderEmulatorAreMovedToTheNewFile() throws Exception {
        File appData = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), ".app_data");
        appData.mkdirs();
        File oldFile = new File(appData, "emulator_skin_list.json");
        // The older format keeps devices under device_emulator_skin. It holds one user device and
        // one built-in device name, so both the move and the filtering can be checked.
        Files.write(oldFile.toPath(), ("{\"device_emulator_skin\":["
                + "{\"device_name\":\"Old Phone\",\"device_width\":320,\"device_height\":480},"
                + "{\"device_name\":\"Pixel 2\",\"device_width\":411,\"device_height\":731}]}").getBytes("UTF-8"));
        open();
        DeviceEmulatorViewModel viewModel = fragment.viewModel;
        File newFile = new File(activity.getFilesDir(), ".app_data/device_emulator/user_created_emulated_devices.json");
        // The old file is expected to be deleted, with its user device present both in the new
        // file and in the displayed list.
        waitFor(() -> !oldFile.exists() && read(newFile).contains("Old Phone")
                && viewModel.getDisplayedEmulatedDevices().stream()
                        .anyMatch(shown -> shown.getEmulatedDevice().getDeviceName().equals("Old Phone")));
        int oldPhones = 0;
        for (DisplayedEmulatedDevice shown : viewModel.getDisplayedEmulatedDevices()) {
            String name = shown.getEmulatedDevice().getDeviceName();
            if (name.equals("Old Phone")) oldPhones++;
            assertTrue(!name.equals("Pixel 2"));  // an old built-in device is not kept as the user's
        }
        // Counting exactly one guards against the moved device appearing twice, for example once
        // from each file.
        assertEquals(1, oldPhones);
    }

    @Test
    public void aPremiumDeviceWithoutTrialOrPremiumShowsTheUpgradePrompt() {
        open();
        View upgrade = fragment.requireView().findViewById(R.id.upgrade_to_premium_dialog);
        assertEquals(View.GONE, upgrade.getVisibility());
        // The first displayed device is expected to be a premium one. Without the trial it is
        // refused, the prompt shows and the resizable type stays.
        EmulatedDevice first = fragment.viewModel.getDisplayedEmulatedDevices().get(0).getEmulatedDevice();
        assertTrue(!fragment.onItemClicked(first));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertTrue(fragment.viewModel.getEmulatorDeviceType().getValue() instanceof ResizableDevice);
    }

    @Test
    public void theSettingsSheetSwitchesAreKeptInTheEmulatorPreferences() {
        open();
        click(R.id.device_emulator_more_icn_btn);
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                fragment.getChildFragmentManager().findFragmentByTag("DeviceEmulatorSettingsBottomSheet");
        View sheetView = sheet.requireView();
        // The switch starts checked, and clicking its container turns it off. The stored default
        // is true, so the preferences check passes only if false was actually written.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) sheetView.findViewById(R.id.loadLastEmulatorSettingsSwitch)).isChecked());
        sheetView.findViewById(R.id.loadLastEmulatorSettingsSwitchContainer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, fragment.viewModel.isLoadLastEmulatorStateOnStart().getValue());
        assertTrue(!activity.getSharedPreferences("device_emulator_preferences", 0)
                .getBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", true));
    }

    /**
     * Any read failure, including a missing file, returns "", so waitFor conditions stay false
     * until the file appears.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    void rotateBack(EmulatedDevice device) {
        if (device.isRotated()) device.rotate(); // the system devices are shared objects
    }
}
