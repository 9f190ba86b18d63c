/*
 * Holds the views of one sent-message row, the message text and a collapsible container. It
 * attaches SentViewHolderClickListener with action 0 to toggle the container and action 1 to copy
 * the message.
 */
package editor.console.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class SentMessageViewHolder extends RecyclerView.ViewHolder {
    public final ConsoleMessageAdapter adapter;
    public final ConstraintLayout container;
    public final TextView messageText;

    public SentMessageViewHolder(final ConsoleMessageAdapter consoleMessageAdapter, View view) {
        super(view);
        this.adapter = consoleMessageAdapter;
        this.messageText = (TextView) view.findViewById(2131362933);
        this.container = (ConstraintLayout) view.findViewById(2131362928);
        // Only the toggle and copy actions exist for sent rows; any code other than 0 copies.
        view.findViewById(2131362932).setOnClickListener(new SentViewHolderClickListener(this, 0));
        view.findViewById(2131362924).setOnClickListener(new SentViewHolderClickListener(this, 1));
    }
}
