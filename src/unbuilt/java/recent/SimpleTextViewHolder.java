/*
 * Holds a row's single text label and its list owner, and sends row clicks to a click action built
 * with this holder and the integer 9.
 */
package recent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rows.RowClickAction;

import lists.ListOwner;

public final class SimpleTextViewHolder extends RecyclerView.ViewHolder
{
    public final TextView label;

    public final ListOwner owner;

    public SimpleTextViewHolder(final ListOwner owner, final View view) {
        super(view);
        this.owner = owner;
        this.label = (TextView)view.findViewById(2131362637);
        view.setOnClickListener((View.OnClickListener)new RowClickAction(this, 9));
    }
}
