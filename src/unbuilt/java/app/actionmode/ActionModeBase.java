/*
 * Abstract contract for a contextual action mode. Subclasses expose its title, subtitle, custom
 * view and menu, and finish or invalidate the mode. Title and subtitle each take either text or a
 * string resource id.
 */
package app.actionmode;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionModeBase {
    /**
     * Caller-owned slot for attaching any object to the mode; nothing in this class reads or
     * writes it.
     */
    public Object tag;
    public boolean titleOptional;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract o.l_2 getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setSubtitle(int resId);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitle(int resId);

    public abstract void setTitleOptional(boolean optional);
}
