/*
 * Keeps an icon next to a name field in step with the text after every edit. Names containing a
 * reserved character get a flash animation and a fixed warning icon. Otherwise, in file mode the
 * icon follows the extension through AppUtils, and in the other mode any non-empty text shows one
 * fixed icon. isFileMode starts true and is public, so the owner switches modes from outside.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import app.dispatchers.AppUtils;
import app.misc.FileUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public final class IconUpdateWatcher implements TextWatcher {
    public final ImageView iconView;
    public boolean isFileMode;

    public IconUpdateWatcher(ImageView view) {
        this.iconView = view;
        this.isFileMode = true;
        // The icon stays blank until the first edit.
        view.setImageResource(android.R.color.transparent);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String current = editable.toString();

        int defaultIcon = android.R.color.transparent;
        int finalIcon;

        // Checked first, so an invalid name takes precedence over any extension and returns before
        // the mode test.
        if (FileUtils.containsReservedChar(current)) {
            YoYo.with(Techniques.Flash)
                    .duration(700L)
                    .playOn(this.iconView);

            finalIcon = 2131231243;     // fallback when name has invalid chars
            this.iconView.setImageResource(finalIcon);
            return;
        }

        if (this.isFileMode) {
            // A name without an extension, or whose extension comes back as the
            // treb_util_file_ext_null marker, shows no icon.
            if (!AppUtils.hasFileExtension(current)
                    || AppUtils.getFileExtension(current, false).equals("treb_util_file_ext_null")) {
                finalIcon = defaultIcon;
            } else {
                finalIcon = AppUtils.extensionToIconResId(current, false, false);
            }
        } else {
            if (editable.length() > 0) {
                finalIcon = 2131231196;
            } else {
                finalIcon = defaultIcon;
            }
        }

        this.iconView.setImageResource(finalIcon);
    }
}
