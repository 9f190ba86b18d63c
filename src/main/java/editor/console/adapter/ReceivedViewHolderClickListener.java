/*
 * Handles clicks on a received-message row. Action 0 flips the row's container between shown and
 * gone. Any other code copies the message at the holder's current position through the adapter's
 * ConsoleActions listener.
 */
package editor.console.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import editor.console.ConsoleActions;

public final class ReceivedViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final ReceivedMessageViewHolder holder;

    public ReceivedViewHolderClickListener(ReceivedMessageViewHolder receivedMessageViewHolder, int i) {
        this.action = i;
        this.holder = receivedMessageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int visibility;
        ReceivedMessageViewHolder receivedMessageViewHolder = this.holder;
        switch (this.action) {
            case 0:
                ConstraintLayout constraintLayout = receivedMessageViewHolder.container;
                // 0 is View.VISIBLE and 8 is View.GONE; a container that is INVISIBLE counts as
                // not shown and becomes visible.
                if (constraintLayout.getVisibility() == 0) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }
                constraintLayout.setVisibility(visibility);
                break;
            default:
                // Taken when the click happens rather than at bind time, so a row moved by
                // filtering still copies its own message.
                int adapterPosition = receivedMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter = receivedMessageViewHolder.adapter;
                // Skips the copy when no listener is set or the position is -1, the value for a
                // holder without a current position.
                if (consoleMessageAdapter.hasListener() && adapterPosition != -1) {
                    ConsoleActions consoleActions = consoleMessageAdapter.listener;
                    consoleActions.copyConsoleMessage(((EditorConsoleMessage) consoleMessageAdapter.visibleMessages.get(adapterPosition)).getMessage());
                    break;
                }
                break;
        }
    }
}
