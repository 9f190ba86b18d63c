/*
 * Shows a what's-new notice inside a scroll view: the app version, up to five change lines from a
 * string array, and links. onCreateView applies the saved language, inflates the layout, fills the
 * list and wires AboutClickListener with indices 0 to 4 to its buttons. It also registers a back
 * callback that dismisses the notice. Dismissing writes a viewed flag to the shared preferences
 * and removes the fragment at once. The public fields set in onCreateView are read later by
 * AboutClickListener, so they hold values only after the view exists.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gartera.trebedit.R;

import java.util.Locale;

import app.dispatch2.MultiCallback;
import app.editor5.TypedDelegate;
import app.misc.BackCallback;
import app.misc.InsetType;
import app.misc.InsetsFactory;
import helper.ActivityHelper;
import insets.WindowInsetsHelper;

/**
 * Displays app info, the app version and the latest app changes.
 */
public class AboutFragment extends Fragment {

    /**
     * Host used to open the full list of changes; may be null.
     */
    public TypedDelegate host;

    /**
     * Callback returned by ActivityHelper.addBackCallback. If one is left from an earlier view,
     * refreshEnabled is called on it before it is replaced.
     */
    public BackCallback connectionHelper;

    public ScrollView scrollView;
    public TextView moreLabel;
    public ViewGroup footerLayout;
    /**
     * Read by the title click, index 1 of AboutClickListener, to choose between dismissing and
     * scrolling. onCreateView sets it to true, and this class never sets it to false.
     */
    public boolean isAtTop;
    public LinearLayout topLayout;
    public LinearLayout listLayout;
    /**
     * dismissUpdateNotice writes through this field, so onCreateView must set it before any
     * dismissal, including the one made when the change list is empty.
     */
    public SharedPreferences preferences;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflating, so strings in fragment_about resolve against
        // resources in the saved locale.
        applyLanguage();
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        applyLanguage();
        preferences = getContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE);
        scrollView = view.findViewById(R.id.scrollview);
        topLayout = view.findViewById(R.id.topLayout);
        listLayout = view.findViewById(R.id.whatsNewLayout);
        moreLabel = view.findViewById(R.id.moreChangesBtn);
        footerLayout = view.findViewById(R.id.bottomLayout);
        topLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        // The about screen's toolbar and details do nothing here, so the notice hides them.
        view.findViewById(R.id.about_toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.aboutDetailsLayout).setVisibility(View.GONE);
        // Only the first few changes are listed here.
        int numToShow = 5;
        String[] items = getResources().getStringArray(R.array.new_updates);
        if (items.length > 0) {
            LayoutInflater inflater2 = LayoutInflater.from(getContext());
            // The more button shows only when the array holds more items than are listed. For
            // example, 8 items list 5 and show the button, while 5 items list all of them and hide
            // it.
            moreLabel.setVisibility(items.length > numToShow ? View.VISIBLE : View.GONE);
            int i = 0;
            // The counter is raised before the check, so the loop adds items 1 to numToShow and
            // breaks on the next one.
            for (String item : items) {
                i += 1;
                if (i > numToShow) {
                    break;
                }
                // Inflated with no parent, so the item root's XML layout params are not applied.
                // addView then gives the item the LinearLayout's default params.
                View mView = inflater2.inflate(R.layout.layout_changes_item, null);
                TextView text = mView.findViewById(R.id.text);
                text.setText(item);
                listLayout.addView(mView);
            }
        } else {
            // With no changes to list, the notice marks itself viewed and removes itself straight
            // away.
            dismissUpdateNotice();
        }
        ConstraintLayout rootLayout = view.findViewById(R.id.aboutParentContainer);
        isAtTop = true;
        if (connectionHelper != null) {
            connectionHelper.refreshEnabled();
        }
        TextView titleLabel = view.findViewById(R.id.title);
        titleLabel.setTextColor(Color.parseColor("#ffffff"));
        titleLabel.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#213144")));
        // The indices match AboutClickListener's switch: 0 opens the full change list, 1 handles
        // the title, and 2 to 4 open the three link buttons.
        view.findViewById(R.id.moreChangesBtn).setOnClickListener(new AboutClickListener(this, 0));
        view.findViewById(R.id.title).setOnClickListener(new AboutClickListener(this, 1));
        view.findViewById(R.id.reviewsBtn).setOnClickListener(new AboutClickListener(this, 2));
        view.findViewById(R.id.instagramBtn).setOnClickListener(new AboutClickListener(this, 3));
        view.findViewById(R.id.facebookBtn).setOnClickListener(new AboutClickListener(this, 4));
        // Back is routed to dismissUpdateNotice, so it also records the notice as viewed.
        connectionHelper = ActivityHelper.addBackCallback(this, new MultiCallback(this, 7), this::dismissUpdateNotice);
        TextView versionLabel = view.findViewById(R.id.appVersionLabel);
        String version = "";
        try {
            // versionName is read from the app's own package info. If the lookup throws, the error
            // is logged and the label is set to an empty string.
            version = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionLabel.setText(version);
        return view;
    }

    /**
     * Marks the update notice as viewed and removes this fragment.
     */
    public final void dismissUpdateNotice() {
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        preferences.edit().putBoolean("HAS_USER_VIEWED_NEW_VERSION_UPDATE_MSG_v_3.6", true).apply();
        {
            FragmentManager fragmentManager = this.getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            // Runs the pending removal now instead of on a later main-thread pass, so the fragment
            // is already gone when this method returns.
            getParentFragmentManager().executePendingTransactions();
        }
        if (host != null) {
            host.getClass();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Applies window insets to the root view as padding, with settings from
        // InsetsFactory.create().
        WindowInsetsHelper.applyInsets(view, InsetType.PADDING, InsetsFactory.create());
    }

    /**
     * Reads language_code from the app preferences, using en when the key is unset. It then makes
     * that locale the default and sets it on both the context's resources and the application
     * context's resources.
     */
    public final void applyLanguage() {
        String langCode = getContext().getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
                .getString("language_code", "notSet");
        if (langCode.equals("notSet")) {
            langCode = "en";
        }
        Locale mLocale = new Locale(langCode);
        if (Locale.getDefault() != mLocale) {
            Resources resources = getContext().getResources();
            Configuration config =  new Configuration(resources.getConfiguration());
            Locale.setDefault(mLocale);
            config.setLocale(mLocale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        Resources res = getActivity().getApplicationContext().getResources();
        // Change locale settings in the UiApp.
        Configuration conf = res.getConfiguration();
        Locale.setDefault(mLocale);
        Configuration config2 = new Configuration(conf);
        config2.setLocale(mLocale);
        res.updateConfiguration(config2, null);
    }

    @Override
    public final void onDestroy() {
        if (host != null) {
            host.getClass();
        }
        super.onDestroy();
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW. With no such app a toast asks for a web
     * browser; any other failure is logged and a generic error toast is shown.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(getContext(), getString(R.string.please_install_a_web_browser_msg), android.widget.Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            android.widget.Toast.makeText(getContext(), getString(R.string.editor_something_wrong_msg), android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
