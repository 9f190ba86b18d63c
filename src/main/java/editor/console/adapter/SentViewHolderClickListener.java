/*
 * Handles clicks on a sent-message row. Action 0 toggles the container's visibility, and any other
 * code copies the message through the adapter's listener. The copied text comes from getMessage,
 * not from the highlighted TextView contents.
 */
package editor.console.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import editor.console.ConsoleActions;

public final class SentViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final SentMessageViewHolder holder;

    public SentViewHolderClickListener(SentMessageViewHolder sentMessageViewHolder, int i) {
        this.action = i;
        this.holder = sentMessageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int visibility;
        SentMessageViewHolder sentMessageViewHolder = this.holder;
        switch (this.action) {
            case 0:
                ConstraintLayout constraintLayout = sentMessageViewHolder.container;
                // 0 is View.VISIBLE and 8 is View.GONE, so each click flips a shown container to
                // gone and anything else to shown.
                if (constraintLayout.getVisibility() == 0) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }
                constraintLayout.setVisibility(visibility);
                break;
            default:
                // The position is read at click time; -1 means the holder is not tied to a
                // position.
                int adapterPosition = sentMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter = sentMessageViewHolder.adapter;
                // Does nothing without a listener or with position -1, which prevents an
                // out-of-range list index.
                if (consoleMessageAdapter.hasListener() && adapterPosition != -1) {
                    ConsoleActions consoleActions = consoleMessageAdapter.listener;
                    consoleActions.copyConsoleMessage(((EditorConsoleMessage) consoleMessageAdapter.visibleMessages.get(adapterPosition)).getMessage());
                    break;
                }
                break;
        }
    }
}
