package com.gartera.trebedit.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.gartera.trebedit.R;
import com.gartera.trebedit.device_emulator.DeviceEmulatorSkin;
import com.gartera.trebedit.device_emulator.DeviceEmulatorSkinRecyclerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.EmulatorKeyListener;
import callbacks.EmulatorWebViewClient;
import callbacks.SkinAdapterCallbacks;
import callbacks.SkinTouchCallback;
import util.FileTextWriter;

/**
 * Hosts the device emulator page in a WebView and keeps the skin list, the selected dimensions,
 * the popups and the trial state in step with it.
 */
public final class DeviceEmulatorFragment extends e_2 {
	public ArrayList<DeviceEmulatorSkin> skinList;
	public DeviceEmulatorSkinRecyclerAdapter skinAdapter;
	public int selectedSkinPosition;                   // this is the position of the currently selected skin item in the skin list
	public boolean isResponsiveModeSelected;
	public boolean hasUserChangedDimensions;
	public String fileUrl;
	public SharedPreferences prefs;

	// variables for display dimension tracking
	public String currentWidthValue;    // tracking for currently entered width value within the edit text
	public String currentHeightValue;   // tracking for currently entered height value within the edit text

	public int zoomLevel;
	public static final int ZERO_INT = 0;
	public FirebaseAnalytics analytics;                // firebase analytics object to track events
	public WebView webView;
	public EditText widthEditText,
			heightEditText,
			addNewDeviceNameEditText,
			addNewDeviceWidthEditText,
			addNewDeviceHeightEditText;
	public ConstraintLayout mobileLayout1,
			mobileLayout2,
			mobileLayout3,
			tabletLayout1,
			laptopLayout1,
			laptopLayout2,
			fourKLayout,
			overlayLayout,
			selectDeviceMenuLayout,
			addNewDeviceLayout,
			deviceInfoLayout,
			featureTrialLayout,
			upgradeDialogLayout;

	public TextView deviceTypeTv,
			addNewDeviceErrorTv,
			premiumFeatureMsgTv,
			upgradeButtonTv,
			zoomLevelTv;

	public RecyclerView skinRecyclerView;
	public ImageView responsiveTickImg;
	public ScrollView moreMenuLayout,
			zoomOptionsLayout;

	public EmptyCallback listener;
	public boolean isSelectDeviceMenuShowing;
	public boolean isAddNewDeviceLyShowing;
	public boolean isEmulatorInfoLyShowing;
	public boolean isUpgradeDialogShowing;
	public int prevSessionWidth;
	public int prevSessionHeight;
	public boolean isPremiumTextLoaded;
	/**
	 * Stays null when building the encrypted preferences throws; limited-premium lookups then fall
	 * back to the plain prefs.
	 */
	public z0.a_2 securePrefs;
	public boolean isMoreMenuShowing;
	public boolean isZoomOptionsShowing;

	public DeviceEmulatorFragment() {
		// Required empty public constructor
	}

	/**
	 * Reads the file_url argument only when an arguments bundle is present; otherwise fileUrl
	 * stays null.
	 */
	@Override
	public final void y(Bundle savedInstanceState) {
		super.y(savedInstanceState);
		if (h != null) {
			fileUrl = h.getString("file_url");
		}
	}

	/**
	 * Builds the view, restores popup and selection state, wires every control and loads the skin
	 * list before returning the root view.
	 */
	@SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
	@Override
	public final View z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		updateLocale();

		// inflating the fragment layout
		View fragmentView = inflater.inflate(R.layout.fragment_device_emulator, container, false);

		// updating locale again
		updateLocale();

		// intializing analytics
		analytics = FirebaseAnalytics.getInstance(n());

		// These keys must match the ones written in J, or the restored state silently falls back
		// to the defaults here.
		isAddNewDeviceLyShowing = savedInstanceState != null && savedInstanceState.getBoolean("isAddNewDeviceLyShowing", false);
		isSelectDeviceMenuShowing = savedInstanceState != null && savedInstanceState.getBoolean("isSelectDeviceMenuShowing", false);
		isEmulatorInfoLyShowing = savedInstanceState != null && savedInstanceState.getBoolean("isEmulatorInfoLyShowing", false);
		hasUserChangedDimensions = savedInstanceState != null && savedInstanceState.getBoolean("hasUserChangedEmulatorDimensions", false);
		// -1 means responsive mode, with no skin selected.
		selectedSkinPosition = savedInstanceState == null ? -1 : savedInstanceState.getInt("selected_emulator_skin_position", -1);

		prevSessionWidth = savedInstanceState == null ? 0 : savedInstanceState.getInt("emulator_width_from_prev_session", 0);
		prevSessionHeight = savedInstanceState == null ? 0 : savedInstanceState.getInt("emulator_height_from_prev_session", 0);
		// Zoom is a percentage; a fresh start begins at 100.
		zoomLevel = savedInstanceState == null ? 100 : savedInstanceState.getInt("current_emulator_zoom_level", 100);

		// setting up persistent data manager
		prefs = n().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);

		// If creating the key or the encrypted prefs throws, the fragment still works and
		// securePrefs stays null.
		try {
			Context context = n();

			// creating master key
			z0.b_2.a_2 masterKeyBuilder = new z0.b_2.a_2(context);
			masterKeyBuilder.b();
			z0.b_2 masterKey = masterKeyBuilder.a();

			// setting up secure prefs object
			securePrefs = z0.a_2.a(n(), masterKey, z0.a_2.b_2.AES256_SIV, z0.a_2.c_2.AES256_GCM);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// initializing views
		webView = fragmentView.findViewById(R.id.webview);

		// input fields
		widthEditText = fragmentView.findViewById(R.id.device_emulator_width_edit_text);
		heightEditText = fragmentView.findViewById(R.id.device_emulator_height_edit_text);

		// skin layouts
		mobileLayout1 = fragmentView.findViewById(R.id.d_e_device_width_mobile_1);
		mobileLayout2 = fragmentView.findViewById(R.id.d_e_device_width_mobile_2);
		mobileLayout3 = fragmentView.findViewById(R.id.d_e_device_width_mobile_3);
		tabletLayout1 = fragmentView.findViewById(R.id.d_e_device_width_tablet_1);
		laptopLayout1 = fragmentView.findViewById(R.id.d_e_device_width_laptop_1);
		laptopLayout2 = fragmentView.findViewById(R.id.d_e_device_width_laptop_2);
		fourKLayout = fragmentView.findViewById(R.id.d_e_device_width_4k);

		// overlay when select device menu is shown
		selectDeviceMenuLayout = fragmentView.findViewById(R.id.select_device_type_menu_ly);
		overlayLayout = fragmentView.findViewById(R.id.overlay);

		// add new device menu
		addNewDeviceLayout = fragmentView.findViewById(R.id.add_new_device_type_ly);
		addNewDeviceNameEditText = fragmentView.findViewById(R.id.add_new_device_display_name_edit_text);
		addNewDeviceWidthEditText = fragmentView.findViewById(R.id.add_new_device_width_edit_text);
		addNewDeviceHeightEditText = fragmentView.findViewById(R.id.add_new_device_height_edit_text);
		addNewDeviceErrorTv = fragmentView.findViewById(R.id.add_new_device_error_tv);

		// skin categories menu
		skinRecyclerView = fragmentView.findViewById(R.id.device_type_menu_recycler_v);

		// device info
		deviceTypeTv = fragmentView.findViewById(R.id.device_emulator_device_type_tv);
		responsiveTickImg = fragmentView.findViewById(R.id.responsive_device_type_tick_img_v);

		// device info
		deviceInfoLayout = fragmentView.findViewById(R.id.device_emulator_info_ly);

		// more menu
		moreMenuLayout = fragmentView.findViewById(R.id.emulator_more_menu_ly);
		zoomOptionsLayout = fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_ly);

		// zoom display
		zoomLevelTv = fragmentView.findViewById(R.id.more_menu_zoom_level_display_tv);

		// feature trial
		featureTrialLayout = fragmentView.findViewById(R.id.device_emulator_feature_trial_ly);

		// upgrade dialog
		upgradeDialogLayout = fragmentView.findViewById(R.id.upgrade_to_premium_dialog);
		premiumFeatureMsgTv = fragmentView.findViewById(R.id.dia_premium_feature_msg_tv);
		upgradeButtonTv = fragmentView.findViewById(R.id.dia_premium_feature_upgrade_tv_btn);

		// setting up load last used dimensions checkbox
		CheckBox checkBox = fragmentView.findViewById(R.id.is_load_last_emulator_dimens_checkbox);
		// Only the stored preference is read and written here; toggling the box changes nothing
		// else on screen.
		boolean checkBoxState = prefs.getBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", false);
		checkBox.setChecked(checkBoxState); 	// updating state of checkbox to match the stored state of user preference
		checkBox.setOnCheckedChangeListener(
				(buttonView, isChecked) -> {

					// saving the updated state of the preference
					prefs.edit().putBoolean("device_emulator_is_load_last_emulator_dimensions_on_start", isChecked)
							.apply();
				});

		/* Event Listeners */

		// resize emulator button
		fragmentView.findViewById(R.id.device_emulator_resize_btn)
				.setOnClickListener(view -> {

					// sending frame dimens to web webview
					try {
						sendFrameDimens(Integer.parseInt(currentWidthValue), Integer.parseInt(currentHeightValue));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// sending request to expand emulator frame to webview
					webView.evaluateJavascript("setIsResizeEnabled(true);", null);
				});

		// adding click listeners to the individual mobile layouts
		ConstraintLayout[] emulatorDeviceLayouts = {mobileLayout1, mobileLayout2, mobileLayout3,
				tabletLayout1, laptopLayout1, laptopLayout2, fourKLayout};
		// The array order is the case order of both switches below, so moving a layout here
		// changes its dimensions and its analytics name.
		for (int i = 0; i < emulatorDeviceLayouts.length; ++i) {
			final int position = i;
			emulatorDeviceLayouts[i].setOnClickListener(
					v -> {

						// analytics logging
						String eventName = "device_emulator_poredefinedSkinSelect";
						// The name is appended directly to the prefix with no separator; an index
						// outside 0 to 6 logs the bare prefix.
						switch (position) {
							case 0:
								eventName += "iPhone3";
								break;
							case 1:
								eventName += "iPhoneSE";
								break;
							case 2:
								eventName += "Google Pixel 2";
								break;
							case 3:
								eventName += "iPad Mini";
								break;
							case 4:
								eventName += "MacBook Air";
								break;
							case 5:
								eventName += "MacBook Pro 13";
								break;
							case 6:
								eventName += "iMac 24";
								break;
						}

						Bundle bundle = new Bundle();
						bundle.putString("emul_skin_select_name", eventName);

						analytics.logEvent("emulator_dimensions_tab", bundle);

						// getting a reference to the clicked layout
						ConstraintLayout layout = (ConstraintLayout) v;

						if (isResponsiveModeSelected) isResponsiveModeSelected = false;

						// unselecting all the mobile layouts
						deselectAllSkinLayouts();

						// updating the selection using the setSelected() method
						layout.setSelected(true);

						// adding shake animation to user selected frame layout
						YoYo.with(Techniques.Shake)
								.duration(300)
								.playOn(v);

						// sending dimensions based on the selected layout
						switch (position) {
							// Each preset sends its size to the page first, then shows the same
							// numbers in the edit texts, e.g. case 2 sends
							// setFrameDimens(411,731).
							case 0:
								sendFrameDimens(320, 480);
								widthEditText.setText("320");
								heightEditText.setText("480");
								break;
							case 1:
								sendFrameDimens(320, 568);
								widthEditText.setText("320");
								heightEditText.setText("568");
								break;
							case 2:
								sendFrameDimens(411, 731);
								widthEditText.setText("411");
								heightEditText.setText("731");
								break;
							case 3:
								sendFrameDimens(768, 1024);
								widthEditText.setText("768");
								heightEditText.setText("1024");
								break;
							case 4:
								sendFrameDimens(1440, 900);
								widthEditText.setText("1440");
								heightEditText.setText("900");
								break;
							case 5:
								sendFrameDimens(1470, 956);
								widthEditText.setText("1470");
								heightEditText.setText("956");
								break;
							case 6:
								sendFrameDimens(2240, 1260);
								widthEditText.setText("2240");
								heightEditText.setText("1260");
								break;
						}

						// updating current width and height values
						currentWidthValue = widthEditText.getText().toString();
						currentHeightValue = heightEditText.getText().toString();
					});
		}

		// adding click listener to device type layout
		View deviceTypeDisplayLy = fragmentView.findViewById(R.id.device_emulator_device_type_display_ly);
		deviceTypeDisplayLy.setOnClickListener(
				view -> {

					// show the select device popup
					showSelectDeviceMenu();
				});

		fragmentView.findViewById(R.id.add_new_device_cancel_tv_btn)
				.setOnClickListener(
						view -> {

							// hiding add new device popup
							hideAddNewDevice();
						});

		// adding click listener to the add new device button from select device menu
		fragmentView.findViewById(R.id.device_type_menu_add_new_device_ly_btn)
				.setOnClickListener(view -> {

					// hide the select device menu popup
					hideSelectDeviceMenu();

					// showing add new device popup
					showAddNewDevice();
				});

		// adding click listener to the add new device button
		fragmentView.findViewById(R.id.add_new_device_save_tv_btn)
				.setOnClickListener(
						view -> {

							// first reset the error text view
							addNewDeviceErrorTv.setVisibility(View.GONE);
							// Clearing both the visibility and the text means a message left over
							// from an earlier attempt never shows on a new one.
							addNewDeviceErrorTv.setText("");

							// Only one message is shown: each failing check overwrites the one
							// before it, so the last failing check wins.
							int deviceWidth, deviceHeight;

							// getting name of device
							String deviceName = addNewDeviceNameEditText.getText().toString();

							// boolean to track error state
							boolean hasError = false;

							// checking if name is empty
							if (deviceName.isEmpty()) {

								hasError = true;
								addNewDeviceErrorTv.setText(
										q(R.string.device_emulator_display_name_is_required));
							}

							// checking if device width is empty
							String width = addNewDeviceWidthEditText.getText().toString();
							if (width.isEmpty()) {

								hasError = true;
								addNewDeviceErrorTv.setText(
										q(R.string.desired_display_width_missing));
							}

							// checking if height is empty
							String height = addNewDeviceHeightEditText.getText().toString();
							if (height.isEmpty()) {

								hasError = true;
								addNewDeviceErrorTv.setText(
										q(R.string.desired_display_height_missing));
							}

							// checking values for width and height, if values seem valid proceed with gathering data, else show error
							try {

								// checking width values
								deviceWidth = Integer.parseInt(width);

								// A valid width is 11 to 1920 inclusive; 10 is rejected as too
								// small.
								if (deviceWidth <= 10) {

									hasError = true;
									addNewDeviceErrorTv.setText(
											q(R.string.desired_display_width_too_small));
								} else if (deviceWidth > 1920) {

									hasError = true;
									addNewDeviceErrorTv.setText(
											q(R.string.desired_display_width_too_large));
								}

								// checking height values
								deviceHeight = Integer.parseInt(height);
								// A valid height is 11 to 1080 inclusive, so a tall portrait size
								// such as 768 by 1224 is rejected here.
								if (deviceHeight <= 10) {

									hasError = true;
									addNewDeviceErrorTv.setText(
											q(R.string.desired_display_height_too_small));
								} else if (deviceHeight > 1080) {

									hasError = true;
									addNewDeviceErrorTv.setText(
											q(R.string.desired_display_height_too_large));
								}
							} catch (NumberFormatException e) {

								/*
								If an exception occurs during parsing of integer, the error messages will be overridden
								for width and height
								 */

								hasError = true;
								// An empty width or height also ends up here, because parsing ""
								// throws, so its "missing" message is replaced. A bad width also
								// skips every height check.
								addNewDeviceErrorTv.setText(
										q(R.string.height_and_width_not_valid_integer));
							}

							// showing warning message if error found
							if (hasError) {
								addNewDeviceErrorTv.setVisibility(View.VISIBLE);
								return;
							}

							addNewDeviceErrorTv.setVisibility(View.GONE);

							// hiding add new device popup
							hideAddNewDevice();

							// add new skin object to list of skins
							DeviceEmulatorSkin skin = new DeviceEmulatorSkin(deviceName,
															Integer.parseInt(width),
															Integer.parseInt(height));
							// The item must be in the list before notifying the adapter, which
							// then reads it at the last index.
							skinList.add(skin);
							skinAdapter.notifyItemInserted(skinList.size() - 1);

							// In responsive mode the new skin is not selected; only the title is
							// reset and the flag cleared.
							if (isResponsiveModeSelected) {
								deviceTypeTv.setText(q(R.string.device_emulator_responsive_text));
								isResponsiveModeSelected = false;
							} else {

								// tapping added skin item
								skinAdapter.clickItem(skinList.size() - 1);
							}

							// saving skin state
							saveSkinList();
						});

		// adding click listener to close button of device emulator
		fragmentView.findViewById(R.id.device_emulator_close_btn)
				.setOnClickListener(
						v -> {

							// firing analytics event
							Bundle bundle = new Bundle();
							bundle.putString("home_clk_name", "pooldDevEmulatorCloseButton");

							analytics.logEvent("home", bundle);

							// resetting the device list temporarily
							skinList.clear();

							// closing device emulator
							k().onBackPressed();
						});

		// adding click listener to the responsive button option from the device type list
		fragmentView.findViewById(R.id.device_type_menu_responsive_ly_btn)
				.setOnClickListener(v -> {

					// updating flags
					isSelectDeviceMenuShowing = false;

					// hiding select device menu
					selectDeviceMenuLayout.setVisibility(View.GONE);
					overlayLayout.setVisibility(View.GONE);

					// changing title text
					selectResponsiveMode();
				});

		// adding click listener to close info image button
		fragmentView.findViewById(R.id.device_emulator_close_info_img_btn)
				.setOnClickListener(
						v -> {

							// hiding info overlay
							hideEmulatorInfo();
						});

		// info button
		fragmentView.findViewById(R.id.device_emulator_info_img_v_btn)
				.setOnClickListener(
						v -> {

							// show the emulator info dialog
							showEmulatorInfo();
						});

		fragmentView.findViewById(R.id.device_emulator_more_icn_btn)
				.setOnClickListener(
						v -> {

							// showing more menu
							showMoreMenu();
						});

		// rotate emulator handler
		fragmentView.findViewById(R.id.more_menu_rotate_emulator_ly_btn)
				.setOnClickListener(
						vi -> {

							// inverting dimensions
							String newWidth = heightEditText.getText().toString();
							// The two texts swap, e.g. 320 by 568 becomes 568 by 320; the tracked
							// currentWidthValue and currentHeightValue are left unchanged.
							String newHeight = widthEditText.getText().toString();

							heightEditText.setText(newHeight);
							widthEditText.setText(newWidth);

							// making js calls
							runJavascript("setFrameWidth(\"" + newWidth + "\");");
							// Unlike setFrameDimens, these calls pass the numbers as quoted
							// strings.
							runJavascript("setFrameHeight(\"" + newHeight + "\");");
						});

		// adding click listener to zoom display layout button
		fragmentView.findViewById(R.id.more_menu_zoom_ly_btn)
				.setOnClickListener(
						v -> {

							// showing zoom value menu
							showZoomOptions();
						});

		// 25%
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_25_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(25);

							// hiding zoom options
							hideZoomOptions();
						});

		// 50%
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_50_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(50);

							// hiding zoom options
							hideZoomOptions();
						});

		// 75%
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_75_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(75);

							// hiding zoom options
							hideZoomOptions();
						});

		// 100% - default
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_100_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(100);

							// hiding zoom options
							hideZoomOptions();
						});

		// 125%
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_125_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(125);

							// hiding zoom options
							hideZoomOptions();
						});

		// 150%
		fragmentView.findViewById(R.id.emulator_more_menu_zoom_options_150_percent)
				.setOnClickListener(
						v -> {

							// setting zoom level
							setZoomLevel(150);

							// hiding zoom options
							hideZoomOptions();
						});

		// features trial continue button
		fragmentView.findViewById(R.id.premium_feature_trial_ly_continue_button)
				.setOnClickListener(
						view -> {

							// updating flag
							prefs.edit()
									.putBoolean("device_emulator_has_user_seen_trial_feature_message", true)
									.apply();

							// hiding trial message popup
							featureTrialLayout.setVisibility(View.GONE);
							overlayLayout.setVisibility(View.GONE);
						});

		// dialog cancel button
		fragmentView.findViewById(R.id.dia_premium_feature_cancel_tv_btn)
				.setOnClickListener(
						view -> {

							// hiding upgrade to premium dialog
							hideUpgradeDialog();
						});

		// upgrade now btn
		fragmentView.findViewById(R.id.dia_premium_feature_upgrade_tv_btn)
				.setOnClickListener(
						view -> {

							// hiding upgrade to premium dialog
							hideUpgradeDialog();
						});

		/* Setting up tool settings */
		WebSettings settings = webView.getSettings();

		// enabling javascript
		settings.setJavaScriptEnabled(true);

		// enabling zoom support
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);      // adds +/- zoom controls
		settings.setDisplayZoomControls(false);     // hides the on-screen zoom controls

		// for enabling local storage
		settings.setDomStorageEnabled(true);

		// default caching
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// allowing file and content access
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);

		// loading device emulator file
		webView.loadUrl("file:///android_asset/Emulator/index.html");

		// adding javascript interface
		webView.addJavascriptInterface(new WebAppInterface(), "Android");

		webView.setWebViewClient(new EmulatorWebViewClient(this));

		// setting up chrome client
		webView.setWebChromeClient(
				new EmulatorChromeClient(this));

		// initializing skin list
		skinList = new ArrayList<>();
		skinList.clear();

		// skipped entirely when no skin json could be read
		loadSkins:
		{
			// Load order: the saved file if it is present and non-empty, otherwise the bundled
			// default asset, with a second try at the asset if reading returned null.
			try {

				// initializing an empty string to hold the json
				String json = null;

				// opening json document
				// determining the path for the data file
				String appDataFolderPath = n().getFilesDir() + "/.app_data/";    // internal app files folder
				// This path must stay identical to the one in saveSkinList. The doubled slash is
				// harmless because java.io.File collapses repeated separators.
				String desiredFilePath = appDataFolderPath + "/emulator_skin_list.json";

				File file = new File(desiredFilePath);

				// A zero-length file counts as missing, so after an empty write the defaults are
				// loaded on the next start.
				if (!file.exists() || file.length() == 0) {

					// storing default json if file is empty or doesn't exist
					json = readDefaultSkinsAsset();

				} else {
					// On a read error this returns the default asset, and the saved file is left
					// untouched.
					json = readFileOrDefault(file);
				}

				if (json == null) {

					// attempting to get json from default file
					if ((json = readDefaultSkinsAsset()) == null) break loadSkins;
				}

				// parsing json response
				JSONObject cfg = new JSONObject(json);
				// The same top-level key is written by serializeSkins; renaming it on one side
				// makes every saved list unreadable.
				JSONArray allTabs = cfg.getJSONArray("device_emulator_skin");

				// iterating over json array and making objects out of the items
				for (int i = 0; i < allTabs.length(); ++i) {

					// getting current object
					JSONObject currentObject = allTabs.getJSONObject(i);

					// A missing key or a non-integer size throws; the catch below keeps the items
					// that were already added.
					String skinName = currentObject.getString("device_name");
					int width = currentObject.getInt("device_width");
					int height = currentObject.getInt("device_height");

					// creating skin object
					DeviceEmulatorSkin skinObject = new DeviceEmulatorSkin(skinName, width, height);
					skinList.add(skinObject);
				}

				// if file doesn't exist, save it
				if (!file.exists()) saveSkinList();

			} catch (Exception e) {
				// Parse failures are only logged, so the adapter is still built, possibly over a
				// partial or empty list.
				e.printStackTrace();
			}

			// initializing layout manager
			LinearLayoutManager layoutManager = new LinearLayoutManager(n());

			// initializing adapter
			skinAdapter = new DeviceEmulatorSkinRecyclerAdapter(n(), skinList, selectedSkinPosition);

			// setting up item click
			skinAdapter.setOnItemClickListener(
					new DeviceEmulatorSkinRecyclerAdapter.OnItemClickListener() {
						@Override
						public void click(int position) {

							// The menu closes even when the index is out of range and nothing else
							// changes.
							hideSelectDeviceMenu();

							// check for valid index
							if (position < 0
									|| position >= skinList.size()) return;

							// getting skin object from position
							DeviceEmulatorSkin selectedSkin = skinList.get(position);

							deviceTypeTv.setText(selectedSkin.getDeviceSkinName());

							// updating dimensions ui
							String stringWidth = String.valueOf(selectedSkin.getWidth());
							widthEditText.setText(stringWidth);
							currentWidthValue = stringWidth;

							String stringHeight = String.valueOf(selectedSkin.getHeight());
							heightEditText.setText(stringHeight);
							currentHeightValue = stringHeight;

							// sending dimensions to webview to update the emulator display
							sendFrameDimens(selectedSkin.getWidth(), selectedSkin.getHeight());
							sendFrameWidth(selectedSkin.getWidth());

							// updating flag
							if (isResponsiveModeSelected) isResponsiveModeSelected = false;

							/* Analytics tracking */
							Bundle bundle = new Bundle();
							bundle.putString("tap_to_select_device_emulator_skin_from_skin_menu_list",
									skinList.get(position).getDeviceSkinName());

							analytics.logEvent("emulator_dimensions_tab", bundle);
						}
					});

			// initializing on long click for all items
			skinAdapter.setOnItemLongClickListener(
					new DeviceEmulatorSkinRecyclerAdapter.OnItemLongClickListener() {

						@Override
						public void longClick(final int position) {

							new AlertDialog.Builder(n())
									.setTitle(q(R.string.delete_device_skin_type))
									.setMessage(q(R.string.are_you_sure_skin))
									.setPositiveButton(q(R.string.yes_lbl), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

											// hiding dialog
											dialog.dismiss();

											// analytics logging
											Bundle bundle = new Bundle();
											// The name is read before the removal below, while the
											// index still points at this item.
											bundle.putString("long_click_to_delete_custom_emulator_skin", skinList.get(position).getDeviceSkinName());

											analytics.logEvent("emulator_dimensions_tab", bundle);

											// removing skin from list
											// if user is long clicking the currently selected item, select responsive column
											if (selectedSkinPosition == position)
												selectResponsiveMode();

											// selectResponsiveMode runs first, while
											// selectedSkinPosition still refers to the item being
											// removed.
											skinList.remove(position);
											skinAdapter.notifyItemRemoved(position);

											// saving skin list
											saveSkinList();
										}
									}).setNegativeButton(q(R.string.no_lbl), null).show();
						}
					});

			// setting up callback
			skinAdapter.setAdapterCallbacks(
					new SkinAdapterCallbacks(this));

			skinRecyclerView.setLayoutManager(layoutManager);
			skinRecyclerView.setAdapter(skinAdapter);

			// touch helper
			SkinTouchCallback swipeHelper = new SkinTouchCallback(this);
			new ItemTouchHelper(swipeHelper).attachToRecyclerView(skinRecyclerView);

			// A saved position is restored only when it is still inside the list; otherwise
			// neither a skin nor responsive mode is selected.
			if (selectedSkinPosition == -1) {

				// selecting responsive mode
				selectResponsiveMode();

			} else {

				// restoring last selected skin
				if (skinAdapter.getItemCount() > selectedSkinPosition) {
					// clickItem goes through the same click handler as a tap, so the title, the
					// edit texts and the page are all updated.
					try {
						skinAdapter.clickItem(selectedSkinPosition);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// adding back event listener
		fragmentView.setFocusableInTouchMode(true);
		// The root view needs focus to receive key events, which the key listener depends on.
		fragmentView.requestFocus();

		// adding key listener
		fragmentView.setOnKeyListener(
				new EmulatorKeyListener(this));

		/* Managing visibility of popups */

		// showing specific overlay layouts based on user actions
		if (isAddNewDeviceLyShowing) {

			// showing add new device dialog
			showAddNewDevice();
		}
		// Popups are reopened only after the adapter exists, because reopening the select-device
		// menu shows the recycler.
		if (isSelectDeviceMenuShowing) {

			// showing select device dialog
			showSelectDeviceMenu();
		}
		if (isEmulatorInfoLyShowing) {

			// showing emulator info layout
			showEmulatorInfo();
		}

		// showing premium features trial message, if user hasn't seen it
		if (!hasSeenTrialMessage()) {

			// showing overlay and trial message layout
			overlayLayout.setBackgroundColor(Color.parseColor("#38000000"));
			// Clearing the overlay's click handler means tapping outside does not dismiss the
			// trial message; only its continue button does.
			overlayLayout.setVisibility(View.VISIBLE);
			overlayLayout.setOnClickListener(null);
			featureTrialLayout.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeIn)
					.duration(150)
					.playOn(featureTrialLayout);
		}

		// returning the created layout/view
		return fragmentView;
	}

	public interface EmptyCallback {
	}

	/**
	 * Page scripts call these methods through the object registered as "Android". They run off the
	 * UI thread, so any view update is posted to it.
	 */
	public class WebAppInterface {

		@JavascriptInterface
		public void setDimens(String width, String height) {

			// setting values to global vars
			currentWidthValue = width.equalsIgnoreCase("NaN") ? "400" : width;
			currentHeightValue = height.equalsIgnoreCase("NaN") ? "400" : height;

			try {
				// Exceptions are only logged, e.g. when the page calls in after the fragment has
				// lost its host.
				k().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {

								// updating edit texts' text value
								widthEditText.setText(width);
								heightEditText.setText(height);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// called by js on emulator resize when resize permission is not granted
		@JavascriptInterface
		public void onResizeWhenDisabled() {

			try {
				k().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {

								// checking if dialog is not already showing
								if (!isUpgradeDialogShowing)
									showUpgradeDialog();

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// called while dragging the resize markers
		@JavascriptInterface
		public void onResizeStarted() {

			try {
				k().runOnUiThread(
						() -> {

							// change flag
							if (!hasUserChangedDimensions)
								hasUserChangedDimensions = true;
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns {"device_emulator_skin":[...]} in the shape the loader reads, or "" if serialization
	 * fails.
	 */
	public final String serializeSkins() {

		String json;

		try {
			Gson gson = new Gson();

			// adding json prefix
			JSONObject result = new JSONObject();
			// Gson needs the full generic list type, which the type token carries.
			json = gson.toJson(
					skinList, new DeviceSkinListType().b);
			result.put("device_emulator_skin", new JSONArray(json));

			json = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return json;
	}

	/**
	 * Reads the bundled default skins as UTF-8 in one read, sized by available(). Returns null on
	 * any failure.
	 */
	public final String readDefaultSkinsAsset() {

		String json;
		try {
			InputStream inputStream = n().getAssets().open("Emulator/res/skin/emulator_skin.json");

			int size = inputStream.available();

			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			json = new String(buffer, StandardCharsets.UTF_8);

			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the file's text, or the default asset's text if reading fails, or null if that fails
	 * too.
	 */
	public final String readFileOrDefault(File file) {

		final StringBuilder fileData = new StringBuilder();

		try {
			// if file is not empty, read and store json
			BufferedReader reader = new BufferedReader(
					new FileReader(file));

			String line;

			// Lines are rejoined with "\n", so a file holding "a\r\nb" comes back as "a\nb\n".
			while ((line = reader.readLine()) != null) {
				fileData.append(line);
				fileData.append("\n");
			}
			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return readDefaultSkinsAsset();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		return fileData.toString();
	}

	/**
	 * Returns the stored flag. For premium and limited-premium users it also records the message
	 * as seen and resets is_asset_file_loaded to false.
	 */
	public final boolean hasSeenTrialMessage() {

		boolean hasSeenTrialMsg = prefs.getBoolean("device_emulator_has_user_seen_trial_feature_message", false);

		// marking the trial message as seen for premium and limited premium users
		if (!hasSeenTrialMsg) {
			boolean isPremiumUser = prefs.getBoolean("is_premium_user", false);

			// more checks if user isn't a premium user yet
			if (!isPremiumUser) {

				// checking if user is a limited trial premium user
				boolean isLimitedTrialPremiumUser;
				// The limited-premium flag comes from the encrypted prefs whenever they exist, and
				// from the plain prefs only when they don't.
				if (securePrefs != null)
					isLimitedTrialPremiumUser = securePrefs.getBoolean("is_limited_premium_user", false);
				else
					isLimitedTrialPremiumUser = prefs.getBoolean("is_limited_premium_user", false);
				if (!isLimitedTrialPremiumUser) return hasSeenTrialMsg;
			}

			// This is reached only by premium or limited-premium users who have not yet seen the
			// message.
			prefs.edit()
					.putBoolean("device_emulator_has_user_seen_trial_feature_message", true)
					.apply();

			// resetting the asset file load flag
			prefs.edit()
					.putBoolean("is_asset_file_loaded", false)
					.apply();

			hasSeenTrialMsg = true;
		}

		return hasSeenTrialMsg;
	}

	public final void hideAddNewDevice() {
		isAddNewDeviceLyShowing = false;
		overlayLayout.setVisibility(View.GONE);
		addNewDeviceLayout.setVisibility(View.GONE);
		addNewDeviceErrorTv.setText("");
		addNewDeviceErrorTv.setVisibility(View.GONE);

		// resetting user inputs
		addNewDeviceNameEditText.setText("");
		addNewDeviceHeightEditText.setText("");
		addNewDeviceWidthEditText.setText("");
	}

	public final void hideMoreMenu() {

		isMoreMenuShowing = false;
		overlayLayout.setVisibility(View.GONE);
		moreMenuLayout.setVisibility(View.GONE);

		// The zoom options sit inside the more menu, so closing the menu also closes them.
		if (isZoomOptionsShowing) hideZoomOptions();
	}

	public final void hideZoomOptions() {

		isZoomOptionsShowing = false;
		zoomOptionsLayout.setVisibility(View.GONE);
	}

	public final void hideSelectDeviceMenu() {
		isSelectDeviceMenuShowing = false;
		overlayLayout.setVisibility(View.GONE);
		selectDeviceMenuLayout.setVisibility(View.GONE);
	}

	/**
	 * Used to determine whether user is eligible to use the features of the emulator feature:
	 *
	 * <ol>
	 *      <li>is premium</li>
	 *      <li>is limited trial premium</li>
	 *      <li>has seen trial message, the trial marker file is absent and the last recorded use is on the current day</li>
	 * </ol>
	 *
	 * @return true if use of emulator's features is allowed false otherwise
	 **/
	public final boolean canUseEmulator() {

		// Checks run in order: premium, then limited premium, then the trial message, the asset
		// flag, the marker file and the same-day rule. The first premium match returns before any
		// prefs or files are written.
		if (prefs.getBoolean("is_premium_user", false)) return true;

		// By the trial-message check below, both premium checks have already failed, so that call
		// only reads the stored flag and writes nothing.
		if (securePrefs != null) {
			if (securePrefs.getBoolean("is_limited_premium_user", false)) {
				return true;
			}
		} else {
			if (prefs.getBoolean("is_limited_premium_user", false)) {
				return true;
			}
		}

		// features trial message flag
		if (!hasSeenTrialMessage()) return false;    // return false if user hasn't seen the dialog yet

		// checking asset file load flag
		boolean isAssetFileLoaded = prefs.getBoolean("is_asset_file_loaded", true);
		// Defaults to true when never written. Once set to false, every later call stops here.
		if (!isAssetFileLoaded) {

			// preventing access to file for now
			return false;
		}

		/* checking whether the trial marker file exists */
		boolean isFileValid = true;
		try {
			// A marker file that exists, or any error while checking for it, denies use.
			File file = new File(n().getFilesDir()
					+ "/.app_data/",
					"p_drive_1931.treb");

			// checking if file exists
			if (!file.exists()) isFileValid = false;

		} catch (Exception e) {
			e.printStackTrace();
			isFileValid = false;
		}

		// checking user's usage time when no marker file is present
		if (!isFileValid) {

			// checking if user has usage time saved by using the shared prefs manager
			long prevSessionTime = prefs.getLong("device_emulator_time", -1);

			// checking if valid time is saved from previous session
			if (prevSessionTime == -1) return false;

			// time from last app use has been gathered, now querying current time and checking if it is on the same day as the saved time
			long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
			boolean timesAreOnSameDay;

			try {

				// getting calendar instance for past time
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTimeInMillis(prevSessionTime);

				// getting calendar instance for current time
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTimeInMillis(currentTimeMillis);

				// Era, year and day of year must all match, so 23:59 on Dec 31 and 00:01 on Jan 1
				// count as different days.
				timesAreOnSameDay = calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);

			} catch (Exception e) {
				e.printStackTrace();
				timesAreOnSameDay = false;
			}

			// checking if times are on the same day
			if (!timesAreOnSameDay) {

				// writing file
				prefs.edit().putBoolean("is_asset_file_loaded", false).apply();
				// The asset flag is cleared before the file write, so use stays denied even if the
				// marker file cannot be written.
				try {
					String appDataFolderPath = n().getFilesDir() + "/.app_data/";    // internal app files folder
					String desiredFilePath = appDataFolderPath + "p_drive_1931.treb";

					File file = new File(desiredFilePath);
					if (!file.exists()) {

						// creating the directory if it doesn't exist yet
						File appDataDir = file.getParentFile();
						// If the folder cannot be created, the call returns false without writing
						// the marker.
						if (appDataDir != null && (!appDataDir.exists() && !appDataDir.mkdirs()))
							return false;    // exiting method since error occurred

						if (file.createNewFile()) FileTextWriter.writeText(file, "30391200w3", FileTextWriter.CHARSET);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returns false whether or not the marker was written.
				return false;   // user has exhausted free trial
			}

		} else {

			// trial marker file present
			return false;
		}


		return true;     // last use was on the current day
	}

	/**
	 * Every page call goes through here. evaluateJavascript must run on the UI thread, and
	 * failures are only logged.
	 */
	public final void runJavascript(String code) {

		try {
			webView.evaluateJavascript(
					code, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the stored language code, or "en" when none was stored, to the default locale, this
	 * context's resources and the application's resources.
	 */
	public final void updateLocale() {

		final SharedPreferences prefs = n().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);

		String prevLocale = prefs.getString("language_code", "notSet");
		// "notSet" is only the default passed to getString and never a real code.
		if (prevLocale.equals("notSet"))
			prevLocale = "en";

		Locale locale = new Locale(prevLocale);

		if (Locale.getDefault() != locale) {

			// applying locale to the fragment's context
			Resources resources = n().getResources();
			Configuration config = new Configuration(resources.getConfiguration());
			Locale.setDefault(locale);
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}


		// updating locale on the application context as well
		Resources resources = k().getApplicationContext().getResources();

		// base locale declarations
		Configuration config = resources.getConfiguration();

		// applying the locale to the default locale of the app
		Locale.setDefault(locale);

		// copying the configuration and applying the locale
		Configuration configuration = new Configuration(config);
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, null);
	}

	/**
	 * Does nothing when responsive mode is already on, so the title and selection are not reset
	 * twice.
	 */
	public final void selectResponsiveMode() {

		// checking if already selected
		if (isResponsiveModeSelected) return;

		// J saves this value, and -1 reopens in responsive mode.
		selectedSkinPosition = -1;

		// changing text
		String text = q(R.string.device_emulator_responsive_text);
		deviceTypeTv.setText(text);

		// deselecting all skins
		skinAdapter.deselectAllItems();

		// showing tick mark using visibility modifier
		responsiveTickImg.setVisibility(View.VISIBLE);

		// updating flag
		isResponsiveModeSelected = true;
	}

	// resetting views
	@Override
	public final void E() {
		// Applies the locale again and detaches the adapter from the recycler when the recycler
		// exists.
		updateLocale();

		G = true;

		// freeing recycler view adapter resources
		try {
			if (skinRecyclerView != null) skinRecyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the last tracked width and height to the prefs. Each is parsed separately, so a bad
	 * height still leaves the width saved.
	 */
	@Override
	public final void G() {
		try {
			// saving current width and height values from edit texts to the shared prefs
			prefs.edit()
					.putInt("device_emulator_last_device_width", Integer.parseInt(currentWidthValue))
					.apply();
			prefs.edit()
					.putInt("device_emulator_last_device_height", Integer.parseInt(currentHeightValue))
					.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

		G = true;
	}

	/**
	 * Asks the page to allow or block frame resizing on every call, since the same-day rule can
	 * change between calls.
	 */
	@Override
	public final void I() {
		G = true;

		// updating whether the emulator frame can be resized
		setResizeEnabled(canUseEmulator());
	}

	/**
	 * For example, 411 and 731 become setFrameDimens(411,731); with unquoted numbers.
	 */
	public final void sendFrameDimens(int width, int height) {

		// calling javascript to update frame width and height
		runJavascript("setFrameDimens(" + width + "," + height + ");");
	}

	/**
	 * Sends a bare true or false, e.g. setIsResizeEnabled(false);.
	 */
	public final void setResizeEnabled(boolean flag) {

		// setting flag to resize enabled
		runJavascript("setIsResizeEnabled(" + String.valueOf(flag) + ");");
	}

	public final void sendFrameWidth(int width) {

		// calling javascript to update frame width
		runJavascript("setFrameWidth(\"" + width + "\");");
	}

	/**
	 * 75 is sent as setWindowZoom("75"); and shown as "75%". zoomLevel is what J saves.
	 */
	public final void setZoomLevel(int zoom) {

		// setting zoom level number to text
		zoomLevel = zoom;

		// send js call set window zoom
		runJavascript("setWindowZoom(\"" + zoom + "\");");

		// changing zoom display level
		String text = String.valueOf(zoom) + "%";
		zoomLevelTv.setText(text);
	}

	/**
	 * All popups share one overlay. Each show method sets the overlay's tint and its
	 * tap-to-dismiss handler, replacing the previous handler.
	 */
	public final void showAddNewDevice() {
		isAddNewDeviceLyShowing = true;
		overlayLayout.setBackgroundColor(Color.parseColor("#8C000000"));
		overlayLayout.setVisibility(View.VISIBLE);
		addNewDeviceLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.SlideInUp)
				.duration(300)
				.playOn(addNewDeviceLayout);

		// adding click listener to overlay layout
		overlayLayout.setOnClickListener(
				test -> {

					// hiding add new device
					hideAddNewDevice();
				});
	}

	public final void showEmulatorInfo() {
		isEmulatorInfoLyShowing = true;
		overlayLayout.setBackgroundColor(Color.parseColor("#8C000000"));
		overlayLayout.setVisibility(View.VISIBLE);
		deviceInfoLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.SlideInUp)
				.duration(300)
				.playOn(deviceInfoLayout);

		// adding on click listener to the overlay layout
		overlayLayout.setOnClickListener(
				v -> {

					// hide emulator info
					hideEmulatorInfo();
				});
	}

	private void hideEmulatorInfo() {
		isEmulatorInfoLyShowing = false;
		overlayLayout.setVisibility(View.GONE);
		deviceInfoLayout.setVisibility(View.GONE);
	}

	private void showMoreMenu() {

		// showing menu
		isMoreMenuShowing = true;
		// The more menu uses a transparent overlay that still catches outside taps to close it.
		overlayLayout.setBackgroundColor(p().getColor(R.color.transparent));
		overlayLayout.setVisibility(View.VISIBLE);
		moreMenuLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.FadeIn)
				.duration(150)
				.playOn(moreMenuLayout);

		// adding click listener
		overlayLayout.setOnClickListener(
				v11 -> {

					// hiding more menu
					hideMoreMenu();
				});
	}

	private void showZoomOptions() {

		// updating flag
		isZoomOptionsShowing = true;

		// showing zoom options layout
		zoomOptionsLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.SlideInLeft)
				.duration(130)
				.playOn(zoomOptionsLayout);
	}

	public final void showSelectDeviceMenu() {

		isSelectDeviceMenuShowing = true;

		overlayLayout.setBackgroundColor(p().getColor(R.color.transparent));
		overlayLayout.setVisibility(View.VISIBLE);
		selectDeviceMenuLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.FadeIn)
				.duration(150)
				.playOn(selectDeviceMenuLayout);

		// adding click listener to overlay layout to allow tapping anywhere outside the popup to dismiss it
		overlayLayout.setOnClickListener(
				view -> {

					// hiding select device menu
					hideSelectDeviceMenu();
				});
	}

	/**
	 * The button and message texts are chosen once per fragment instance, on the first showing.
	 */
	public final void showUpgradeDialog() {

		// checking if text was already loaded
		if (!isPremiumTextLoaded) {

			// loading text once
			isPremiumTextLoaded = true;

			// determining if user has ever used premium before by fetching purchase json from shared prefs
			String subscriptionStatusJSON = prefs.getString("premium_subscription_status_json", "not_set");
			// A missing or "not_set" status counts as never subscribed, which selects the
			// free-trial texts instead of the renew texts.
			boolean isNewUser = (subscriptionStatusJSON == null || subscriptionStatusJSON.equals("not_set"));

			upgradeButtonTv.setText(
					q(isNewUser ? R.string.premium_start_free_trial : R.string.premium_renew));    // user can either start a free trial (extension) or renew their subscription
			premiumFeatureMsgTv.setText(
					q(isNewUser ? R.string.premium_feature_requires_subscription_msg_upgrade : R.string.premium_feature_requires_subscription_msg_renew));    // user can either start a free trial (extension) or renew their subscription
		}

		// onResizeWhenDisabled checks this flag so repeated page calls do not stack the dialog.
		isUpgradeDialogShowing = true;

		// making the overlay layout visible
		overlayLayout.setBackgroundColor(Color.parseColor("#8C000000"));
		overlayLayout.setVisibility(View.VISIBLE);
		overlayLayout.setOnClickListener(null);

		// showing upgrade dialog
		upgradeDialogLayout.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.SlideInUp)
				.duration(300)
				.playOn(upgradeDialogLayout);
	}

	private void hideUpgradeDialog() {

		isUpgradeDialogShowing = false;

		// hiding upgrade dialog
		overlayLayout.setVisibility(View.GONE);
		upgradeDialogLayout.setVisibility(View.GONE);
	}

	/**
	 * Must list the same layouts as the click setup so every preset gets cleared.
	 */
	public final void deselectAllSkinLayouts() {

		// listing all skin layouts in an array to easily loop through
		ConstraintLayout[] deviceSkinLayouts = {mobileLayout1, mobileLayout2,
				mobileLayout3, tabletLayout1, laptopLayout1, laptopLayout2, fourKLayout};

		for (int i = 0; i < deviceSkinLayouts.length; ++i) {

			// setting the selected state of the skin layouts to false
			deviceSkinLayouts[i].setSelected(false);
		}
	}

	/* Saves changes made to the skin list into the respective device emulator skin json file */
	public final void saveSkinList() {

		// The path must match the loader's path in z.
		try {

			// determining the path for the data file
			String appDataFolderPath = n().getFilesDir() + "/.app_data/";    // internal app files folder
			String desiredFilePath = appDataFolderPath + "/emulator_skin_list.json";

			// creating a file with the desired file name
			File file = new File(desiredFilePath);

			// if directory or file doesn't exist, creating them here
			boolean dirError = true;
			// dirError stays true only when the folder is missing and cannot be created, or when
			// the file cannot be created inside a new folder.
			if (file.exists()) {

				// no error since file exists
				dirError = false;

			} else {

				// creating the directory if it doesn't exist yet
				File appDataDir = file.getParentFile();     // gets the absolute parent directory (app_data)
				// A present folder is enough; the write below creates the file.
				if (appDataDir == null || appDataDir.exists()) {

					// no error since the directory is present
					dirError = false;

				} else if (appDataDir.mkdirs()) {
					dirError = !file.createNewFile();
				}
			}

			// On a folder error the list is not saved, and the user sees a short toast.
			if (dirError) {
				Toast.makeText(n(), q(R.string.G_ErrorMessage), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// writing the serialized skin list into the file
			try {
				// If serializeSkins fails it returns "", which empties the file, and the next load
				// then falls back to the default skins.
				FileTextWriter.writeText(file, serializeSkins(), FileTextWriter.CHARSET);
			} catch (Exception e) {
				e.printStackTrace();

				// if there was an exception while serializing the response, writing empty string into file to reset it
				FileTextWriter.writeText(file, "", FileTextWriter.CHARSET);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void N(Bundle savedInstanceState) {
		G = true;

		// The WebView is null until the view has been built, so restoring is skipped then.
		if (webView != null) {
			try {
				webView.restoreState(savedInstanceState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void J(Bundle outState) {
		// These keys are read back in z, and each must match there.
		outState.putBoolean("isAddNewDeviceLyShowing", isAddNewDeviceLyShowing);
		outState.putBoolean("isSelectDeviceMenuShowing", isSelectDeviceMenuShowing);
		outState.putBoolean("isEmulatorInfoLyShowing", isEmulatorInfoLyShowing);
		outState.putBoolean("hasUserChangedEmulatorDimensions", hasUserChangedDimensions);
		outState.putInt("selected_emulator_skin_position", selectedSkinPosition);
		outState.putInt("current_emulator_zoom_level", zoomLevel);

		try {
			// If the width fails to parse, the height is skipped too, and z then restores both as
			// 0.
			outState.putInt("emulator_width_from_prev_session", Integer.parseInt(currentWidthValue));
			outState.putInt("emulator_height_from_prev_session", Integer.parseInt(currentHeightValue));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The WebView's own state goes into the same bundle, and N restores it.
		webView.saveState(outState);
	}
}
