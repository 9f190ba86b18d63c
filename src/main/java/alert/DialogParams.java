package alert;

import android.content.Context;
import android.view.View;

/**
 * What a DialogBuilder's dialog is made of: the custom view, the title, and the themed context the
 * dialog's views are made in.
 */
public final class DialogParams {
    public final Context context;
    public View view;
    public CharSequence title;

    public DialogParams(Context context) {
        this.context = context;
    }
}
