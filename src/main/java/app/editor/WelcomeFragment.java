/*
 * Builds the welcome screen. It first applies the saved language to the default locale and the
 * resources, then inflates the layout, shows the stored workspace location, wires the three
 * buttons to WelcomeClickListener, and registers the folder picker those listeners launch. Whether
 * the second slide was showing is saved in the instance state and read back on recreation, so the
 * slide stays open across a configuration change.
 */
package app.editor;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.misc.BackCallback;
import app.misc.SwitchAdapter;
import app.util.AppHelpers;
import com.gartera.trebedit.R;
import helper.ActivityHelper;

import java.util.Locale;

public class WelcomeFragment extends androidx.fragment.app.Fragment {
    /**
     * Set in onCreateView, together with folderPicker and slideLayout. The click listeners read
     * these fields, so they are only valid after the view has been created.
     */
    public SharedPreferences prefs;
    public BackCallback folderPicker;
    public ConstraintLayout slideLayout;
    /**
     * True once the second slide has been revealed; it is saved under isSlide2LyShowing.
     */
    public boolean slideShown;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String languageCode = getContext().getSharedPreferences("com.gartera.trebedit", 0).getString("language_code", "not_set");
        if (languageCode == null) {
            languageCode = "not_set";
        }
        // The not_set sentinel, and a null stored value, both fall back to English.
        String language = languageCode.equals("not_set") ? "en" : languageCode;
        Locale locale = new Locale(language);
        if (Locale.getDefault() != locale) {
            Locale.setDefault(locale);
            Resources resources = getContext().getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            // Updating the resource configuration before inflating makes the layout's strings
            // resolve in the chosen language.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        ((TextView) view.findViewById(R.id.projectFileStorageLocationTextView)).setText(getContext().getSharedPreferences("com.gartera.trebedit", 0).getString("projectFileStorageLocation", AppHelpers.getDefaultWorkspacePath(getContext())));
        this.slideLayout = (ConstraintLayout) view.findViewById(R.id.slide2Panel);
        this.prefs = getContext().getSharedPreferences("com.gartera.trebedit", 0);
        view.findViewById(R.id.GetStartedButton).setOnClickListener(new WelcomeClickListener(this, 0));
        view.findViewById(R.id.moreInfoButton).setOnClickListener(new WelcomeClickListener(this, 1));
        view.findViewById(R.id.slide2NextButton).setOnClickListener(new WelcomeClickListener(this, 2));
        // DelayedRunnable's kind 6 (back closes the welcome), done here.
        this.folderPicker = ActivityHelper.registerPicker(this, new SwitchAdapter(7), () -> getParentFragmentManager().popBackStack());
        // A fresh start has no saved state, so the slide starts hidden. Only a restored true
        // reopens it, and it reopens without the animation.
        boolean shown = savedInstanceState != null && savedInstanceState.getBoolean("isSlide2LyShowing", false);
        this.slideShown = shown;
        if (shown) {
            this.slideLayout.setVisibility(0);
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isSlide2LyShowing", this.slideShown);
    }
}
