/*
 * Holds the views of one warning row: message, source and line-number text plus a collapsible
 * container. Five views get WarningViewHolderClickListener with codes 0 to 4. These toggle the
 * container, copy the message, copy the source id, search the web for the message and open the
 * source at its line.
 */
package editor.console.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class WarningMessageViewHolder extends RecyclerView.ViewHolder {
    public final ConsoleMessageAdapter adapter;
    public final ConstraintLayout container;
    public final TextView lineNumberText;
    public final TextView messageText;
    public final TextView sourceText;

    public WarningMessageViewHolder(final ConsoleMessageAdapter consoleMessageAdapter, View view) {
        super(view);
        this.adapter = consoleMessageAdapter;
        this.messageText = (TextView) view.findViewById(2131362933);
        this.sourceText = (TextView) view.findViewById(2131362937);
        this.lineNumberText = (TextView) view.findViewById(2131362931);
        this.container = (ConstraintLayout) view.findViewById(2131362928);
        // These codes must match the cases in WarningViewHolderClickListener.onClick, where code 4
        // falls to the default branch that opens the link.
        view.findViewById(2131362932).setOnClickListener(new WarningViewHolderClickListener(this, 0));
        view.findViewById(2131362924).setOnClickListener(new WarningViewHolderClickListener(this, 1));
        view.findViewById(2131362926).setOnClickListener(new WarningViewHolderClickListener(this, 2));
        view.findViewById(2131362935).setOnClickListener(new WarningViewHolderClickListener(this, 3));
        view.findViewById(2131362930).setOnClickListener(new WarningViewHolderClickListener(this, 4));
    }
}
