/*
 * Handles clicks on an error row, with one instance per clickable view and the action code fixed
 * at construction. Action 0 toggles the row's container and touches nothing else. Every other
 * action finds the row's message in the adapter's visibleMessages and passes one of its fields to
 * the adapter's ConsoleActions listener.
 */
package editor.console.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ErrorViewHolderClickListener implements View.OnClickListener {
    public final int action;
    public final ErrorMessageViewHolder holder;

    public ErrorViewHolderClickListener(ErrorMessageViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    /**
     * Each case other than 0 reads the holder's adapter position at click time, so it acts on the
     * message currently bound to the row, even after filtering or recycling.
     */
    @Override
    public final void onClick(View view) {
        int visibility;
        int position;
        ConsoleMessageAdapter adapter = holder.adapter;
        switch (this.action) {
            case 0:
                ConstraintLayout constraintLayout = holder.container;
                // GONE also gives up the container's layout space.
                if (constraintLayout.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                constraintLayout.setVisibility(visibility);
                break;
            case 1:
                position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 when the holder has no current position, for
                // example while its item is being removed. The click is then ignored, just as it
                // is when no listener is set.
                if (adapter.hasListener() && position != -1) {
                    adapter.listener.copyConsoleMessage(adapter.visibleMessages.get(position).getMessage());
                }
                break;
            case 2:
                position = holder.getAdapterPosition();
                if (adapter.hasListener() && position != -1) {
                    adapter.listener.copySource(adapter.visibleMessages.get(position).getSourceId());
                }
                break;
            case 3:
                position = holder.getAdapterPosition();
                if (adapter.hasListener() && position != -1) {
                    adapter.listener.webSearch(adapter.visibleMessages.get(position).getMessage());
                }
                break;
            // Any code other than 0 to 3 opens the link, passing the message's line number
            // together with its source id.
            default:
                position = holder.getAdapterPosition();
                if (adapter.hasListener() && position != -1) {
                    adapter.listener.openLink(adapter.visibleMessages.get(position).getLineNumber(), adapter.visibleMessages.get(position).getSourceId());
                }
                break;
        }
    }
}
