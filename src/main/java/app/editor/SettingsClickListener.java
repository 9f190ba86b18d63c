/*
 * Dispatches clicks on the settings screen by actionIndex. The actions open editor settings,
 * billing, and the about, help, console and backup screens. They also switch the storage location
 * and app language through side panels, show the ads consent form and check storage permission.
 * Each case calls back into SettingsFragment, reading its prefs, analytics, consent fields and
 * panels.
 */
package app.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.internal.consent_sdk.zzj;
import com.gartera.trebedit.R;
import com.gartera.trebedit.core.service.billing.ui.BillingActivity;

import app.util.AppHelpers;
import app.dispatchers.AppUtils;
import helper.ActivityHelper;

/** Click handler for the settings screen; actionIndex selects the action. */
public final class SettingsClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final SettingsFragment owner;

    public SettingsClickListener(SettingsFragment owner, int actionIndex) {
        this.actionIndex = actionIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                android.content.Intent intent = new android.content.Intent(owner.getContext(), com.gartera.trebedit.EditorSettingsActivity.class);
                intent.putExtra("applySettingsToCodeEditActivity", false);
                owner.startActivity(intent);
                return;
            case 1:
                // Resets the stored location to the fragment's default, shows that path and closes
                // the panel.
                owner.prefs.edit().putString("projectFileStorageLocation", owner.defaultStorageLocation).apply();
                owner.storageLocationText.setText(owner.defaultStorageLocation);
                android.widget.Toast.makeText(owner.getContext(), owner.getString(R.string.editor_settings_stor_loc_default_set), android.widget.Toast.LENGTH_SHORT).show();
                owner.hideStoragePanel();
                return;
            case 2:
                owner.showStoragePanel();
                return;
            case 3:
                // Falls back to en before the current language is marked in the language panel.
                String currentLanguage = owner.prefs.getString("language_code", "en");
                if (currentLanguage == null) {
                    currentLanguage = "en";
                }
                owner.updateLanguageChecks(currentLanguage);
                owner.showLanguagePanel();
                return;
            case 4:
                owner.handleBack();
                return;
            case 5:
                ConsoleSettingsFragment consoleFragment = new ConsoleSettingsFragment();
                consoleFragment.setArguments(new Bundle());
                owner.openFragment(consoleFragment);
                return;
            case 6:
                owner.hideLanguagePanel();
                return;
            case 7:
                BackupSettingsFragment backupFragment = new BackupSettingsFragment();
                backupFragment.setArguments(new Bundle());
                owner.openFragment(backupFragment);
                return;
            case 8:
                // The code comes from the clicked row's tag, so each language row must be a
                // ConstraintLayout tagged with its code. A missing tag throws on toString before
                // requireNonNull is reached.
                String languageCode = ((androidx.constraintlayout.widget.ConstraintLayout) view).getTag().toString();
                java.util.Objects.requireNonNull(languageCode);
                owner.updateLanguageChecks(languageCode);
                owner.hideLanguagePanel();
                owner.prefs.edit().putString("language_code", languageCode).apply();
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putString("item_id", languageCode);
                bundle.putString("item_name", languageCode);
                bundle.putString("content_type", "Language change");
                owner.analytics.logEvent("select_content", bundle);
                // The code is saved, logged as a select_content analytics event, and the activity
                // is recreated so the screen is rebuilt. AboutFragment.applyLanguage reads the
                // same language_code key.
                owner.getActivity().recreate();
                return;
            case 9:
                owner.hideStoragePanel();
                return;
            case 10:
                AboutFragment3 aboutFragment = new AboutFragment3();
                aboutFragment.setArguments(new Bundle());
                owner.openFragment(aboutFragment);
                return;
            case 11:
                HelpFragment helpFragment = new HelpFragment();
                helpFragment.setArguments(new Bundle());
                owner.openFragment(helpFragment);
                return;
            case 12:
                AboutFragment2 aboutFragment2 = new AboutFragment2();
                aboutFragment2.setArguments(new Bundle());
                owner.openFragment(aboutFragment2);
                return;
            case 13:
                // The analytics event and the intent extra use the same label and value pair.
                AppHelpers.logContentSelection(owner.analytics, "Billing Activity opened", "manage_subscription");
                android.content.Intent intentBilling = new android.content.Intent(owner.getContext(), BillingActivity.class);
                intentBilling.putExtra("Billing Activity opened", "manage_subscription");
                owner.startActivity(intentBilling);
                return;
            case 14:
                zzj consentInformation = owner.consentInformation;
                // The form is shown only when the consent info, the form and
                // consentInformation.c.b's value are all non-null; otherwise a long toast says
                // consent was not found. ActionRunner index 0 handles the dismissal.
                if (consentInformation != null && owner.consentForm != null && consentInformation.c.b.get() != null) {
                    owner.consentForm.a(owner.getActivity(), new ActionRunner(owner, 0));
                } else {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.editor_ads_consent_not_found_msg), Toast.LENGTH_LONG).show();
                }
                return;
            case 15:
                ActivityHelper.launch(owner.requireActivity(), owner.changeListener);
                return;
            default:
                // Default index: with storage permission the storage dialog opens; otherwise
                // WRITE_EXTERNAL_STORAGE is requested with request code 1.
                if (AppUtils.hasStoragePermission(owner.getContext())) {
                    owner.showStorageDialog();
                    return;
                } else {
                    owner.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                }
        }
    }
}
