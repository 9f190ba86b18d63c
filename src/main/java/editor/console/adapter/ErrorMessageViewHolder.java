/*
 * Holds the views of one error row: message, source and line-number text plus a collapsible
 * container. Five views each get an ErrorViewHolderClickListener with action codes 0 to 4. That
 * listener maps them to toggling the container, copying the message, copying the source, web
 * search and opening the source at its line.
 */
package editor.console.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ErrorMessageViewHolder extends RecyclerView.ViewHolder {
    public final ConsoleMessageAdapter adapter;
    public final ConstraintLayout container;
    public final TextView lineNumberText;
    public final TextView messageText;
    public final TextView sourceText;

    public ErrorMessageViewHolder(final ConsoleMessageAdapter consoleMessageAdapter, View view) {
        super(view);
        this.adapter = consoleMessageAdapter;
        this.messageText = (TextView) view.findViewById(2131362933);
        this.sourceText = (TextView) view.findViewById(2131362937);
        this.lineNumberText = (TextView) view.findViewById(2131362931);
        this.container = (ConstraintLayout) view.findViewById(2131362928);
        // These action codes must match the cases in ErrorViewHolderClickListener.onClick; code 4
        // is handled by its default branch.
        view.findViewById(2131362932).setOnClickListener(new ErrorViewHolderClickListener(this, 0));
        view.findViewById(2131362924).setOnClickListener(new ErrorViewHolderClickListener(this, 1));
        view.findViewById(2131362926).setOnClickListener(new ErrorViewHolderClickListener(this, 2));
        view.findViewById(2131362935).setOnClickListener(new ErrorViewHolderClickListener(this, 3));
        view.findViewById(2131362930).setOnClickListener(new ErrorViewHolderClickListener(this, 4));
    }
}
