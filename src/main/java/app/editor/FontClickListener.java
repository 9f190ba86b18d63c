/*
 * Shows a bundled readme for one of two editor fonts. Kind 0 uses the first raw resource and its
 * title, and any other kind uses the second; both go to the fragment's showRawTextDialog.
 */
package app.editor;

import android.view.View;

import com.gartera.trebedit.R;

public final class FontClickListener implements View.OnClickListener {
    public final int kind;
    public final HelpFragment fragment;

    public FontClickListener(HelpFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                fragment.showRawTextDialog(R.raw.inconsolata_readme, "Inconsolata");
                return;
            default:
                fragment.showRawTextDialog(R.raw.jetbrains_mono_readme, "JetBrains Mono");
                return;
        }
    }
}
