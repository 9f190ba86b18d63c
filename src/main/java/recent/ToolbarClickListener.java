/*
 * Handles clicks on toolbar item rows. A row click copies the item's displayed text and inserted
 * text into the find and replace fields of the settings activity, sets state flags and refreshes
 * the premium state. It then animates the find-replace layout into view and keeps the item on the
 * activity.
 */
package recent;

import android.view.View;

import app.callbacks.SettingsActiveChecker;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ide.editor_toolbar.model.ToolbarItemData;

public final class ToolbarClickListener implements View.OnClickListener
{
    // 0 for a click on the row, anything else for a click on the icon
    public final int kind;
    public final ToolbarItemViewHolder holder;

    public ToolbarClickListener(final ToolbarItemViewHolder holder, final int kind)
    {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (this.kind)
        {
            case 0:
            {
                final int adapterPosition = this.holder.getAdapterPosition();
                final ToolbarItemViewHolder clickedHolder = this.holder;
                final ToolbarItemAdapter adapter = clickedHolder.adapter;
                final SettingsActiveChecker editorHost = adapter.editorHost;
                // With no host, or with an unbound row (position -1), the click is ignored.
                if (editorHost != null && adapterPosition != (-1))
                {
                    final ToolbarItemData data = (ToolbarItemData) adapter.items.get(adapterPosition);
                    final String displayedText = data.getDisplayedText();
                    final String inserted_text = data.getInserted_text();
                    final EditorSettingsActivity master = editorHost.settingsActivity;
                    // The displayed text goes into the find field and the inserted text into the
                    // replace field, so the panel opens filled with the item's two strings.
                    master.findEditText.setText((CharSequence) displayedText);
                    master.replaceEditText.setText((CharSequence) inserted_text);
                    master.isStateRestored = true;
                    master.isFindReplaceVisible = true;
                    master.refreshPremiumState();
                    master.showViewWithAnimation(master.findReplaceLayout);
                    master.emptyToolbarItem = data;
                    return;
                }
                return;
            }
            default:
            {
                this.holder.getAdapterPosition();
                return;
            }
        }
    }
}
