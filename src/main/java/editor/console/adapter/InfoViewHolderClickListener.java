/*
 * Handles clicks on an info row. Action 0 shows or hides the row's container, and any other code
 * copies the bound message through the adapter's listener.
 */
package editor.console.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import editor.console.ConsoleActions;

public final class InfoViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final InfoMessageViewHolder holder;

    public InfoViewHolderClickListener(InfoMessageViewHolder infoMessageViewHolder, int i) {
        this.action = i;
        this.holder = infoMessageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int visibility;
        InfoMessageViewHolder infoMessageViewHolder = this.holder;
        switch (this.action) {
            case 0:
                ConstraintLayout constraintLayout = infoMessageViewHolder.container;
                // 0 is View.VISIBLE and 8 is View.GONE, so a shown container is hidden, and a
                // hidden or invisible one is shown.
                if (constraintLayout.getVisibility() == 0) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }
                constraintLayout.setVisibility(visibility);
                break;
            default:
                // Read at click time. -1 means the holder has no current position, and then, or
                // when no listener is set, the click does nothing.
                int adapterPosition = infoMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter = infoMessageViewHolder.adapter;
                if (consoleMessageAdapter.hasListener() && adapterPosition != -1) {
                    ConsoleActions consoleActions = consoleMessageAdapter.listener;
                    // The text comes from visibleMessages, the list the row was bound from, so the
                    // index matches the row on screen.
                    consoleActions.copyConsoleMessage(((EditorConsoleMessage) consoleMessageAdapter.visibleMessages.get(adapterPosition)).getMessage());
                    break;
                }
                break;
        }
    }
}
