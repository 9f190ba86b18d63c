package editor.console.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import editor.console.ConsoleActions;

/**
 * Listener for one button of a warning row. It uses the same action codes as the error-row
 * listener: 0 toggles the container, 1 copies the message, 2 copies the source id, 3 web-searches
 * the message, and any other value opens the source at the message's line.
 */
public final class WarningViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final WarningMessageViewHolder holder;

    public WarningViewHolderClickListener(WarningMessageViewHolder warningMessageViewHolder, int i) {
        this.action = i;
        this.holder = warningMessageViewHolder;
    }

    /**
     * The message is looked up in visibleMessages by the current adapter position at tap time, so
     * after filtering the tap acts on whatever message now sits in that row.
     */
    @Override
    public final void onClick(View view) {
        int visibility;
        WarningMessageViewHolder warningMessageViewHolder = this.holder;
        switch (this.action) {
            case 0:
                ConstraintLayout constraintLayout = warningMessageViewHolder.container;
                if (constraintLayout.getVisibility() == 0) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }
                constraintLayout.setVisibility(visibility);
                break;
            case 1:
                int adapterPosition = warningMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter = warningMessageViewHolder.adapter;
                // -1 is RecyclerView.NO_POSITION, reported while the row is being removed or the
                // data has just changed. With no listener set, the tap does nothing.
                if (consoleMessageAdapter.hasListener() && adapterPosition != -1) {
                    ConsoleActions consoleActions = consoleMessageAdapter.listener;
                    consoleActions.copyConsoleMessage(((EditorConsoleMessage) consoleMessageAdapter.visibleMessages.get(adapterPosition)).getMessage());
                    break;
                }
                break;
            case 2:
                int adapterPosition2 = warningMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter2 = warningMessageViewHolder.adapter;
                if (consoleMessageAdapter2.hasListener() && adapterPosition2 != -1) {
                    ConsoleActions consoleActions2 = consoleMessageAdapter2.listener;
                    consoleActions2.copySource(((EditorConsoleMessage) consoleMessageAdapter2.visibleMessages.get(adapterPosition2)).getSourceId());
                    break;
                }
                break;
            case 3:
                int adapterPosition3 = warningMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter3 = warningMessageViewHolder.adapter;
                if (consoleMessageAdapter3.hasListener() && adapterPosition3 != -1) {
                    ConsoleActions consoleActions3 = consoleMessageAdapter3.listener;
                    consoleActions3.webSearch(((EditorConsoleMessage) consoleMessageAdapter3.visibleMessages.get(adapterPosition3)).getMessage());
                    break;
                }
                break;
            // Reached for action 4, which the holder gives to its last button, and for any value
            // above 3.
            default:
                int adapterPosition4 = warningMessageViewHolder.getAdapterPosition();
                ConsoleMessageAdapter consoleMessageAdapter4 = warningMessageViewHolder.adapter;
                if (consoleMessageAdapter4.hasListener() && adapterPosition4 != -1) {
                    ConsoleActions consoleActions4 = consoleMessageAdapter4.listener;
                    consoleActions4.openLink(((EditorConsoleMessage) consoleMessageAdapter4.visibleMessages.get(adapterPosition4)).getLineNumber(), ((EditorConsoleMessage) consoleMessageAdapter4.visibleMessages.get(adapterPosition4)).getSourceId());
                    break;
                }
                break;
        }
    }
}
