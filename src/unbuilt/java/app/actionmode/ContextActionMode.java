/*
 * Concrete action mode that draws its title, subtitle and custom view in an ActionBarContextView
 * and passes menu events on to a callback object. The text setters write straight to the context
 * view, and the resource-id overloads first resolve the string through the stored context. Menu
 * item clicks and menu changes arrive through the o.j methods g and m. m re-runs invalidate, which
 * hands this mode and its menu to the callback, then asks the view's presenter, when one is set,
 * to update. finish hands the mode to the callback once.
 */
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import d1.s;

import e0.q_2;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionModeBase implements o.j {
    public Context context;
    public ActionBarContextView contextView;
    public s callback;
    /**
     * Held weakly so the mode does not keep a custom view alive; null when no view has been set.
     */
    public WeakReference customViewRef;
    /**
     * Set by finish so the callback hears about the end of the mode at most once; any later call
     * returns at once.
     */
    public boolean finished;
    public o.l_2 menu;

    @Override // app.actionmode.ActionModeBase
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.z(this);
    }

    @Override // app.actionmode.ActionModeBase
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            // Can still return null if the view was reclaimed after it was set.
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // app.actionmode.ActionModeBase
    public final o.l_2 getMenu() {
        return this.menu;
    }

    @Override // app.actionmode.ActionModeBase
    public final MenuInflater getMenuInflater() {
        // A new inflater is built on each call, bound to the context view's context rather than
        // the stored context field.
        return new ActionMenuInflater(this.contextView.getContext());
    }

    @Override // app.actionmode.ActionModeBase
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override // app.actionmode.ActionModeBase
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override // o.j
    public final boolean g(o.l_2 menuBuilder, MenuItem menuItem) {
        // Requires the callback's d field to be a q_2; any other type throws ClassCastException
        // here.
        return ((q_2) this.callback.d).g(this, menuItem);
    }

    @Override // app.actionmode.ActionModeBase
    public final void invalidate() {
        o.l_2 menuBuilder = this.menu;
        s modeCallback = this.callback;
        modeCallback.D(this, menuBuilder);
    }

    @Override // app.actionmode.ActionModeBase
    public final boolean isTitleOptional() {
        return this.contextView.u;
    }

    @Override // app.actionmode.ActionModeBase
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the reference, so getCustomView then returns null.
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override // app.actionmode.ActionModeBase
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override // app.actionmode.ActionModeBase
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override // app.actionmode.ActionModeBase
    public final void setSubtitle(int resId) {
        // Resolved with the stored context, then routed through the text overload so the view is
        // updated in one place.
        setSubtitle((CharSequence) this.context.getString(resId));
    }

    @Override // app.actionmode.ActionModeBase
    public final void setTitle(int resId) {
        setTitle((CharSequence) this.context.getString(resId));
    }

    @Override // app.actionmode.ActionModeBase
    public final void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
        this.contextView.setTitleOptional(optional);
    }

    @Override // o.j
    public final void m(o.l_2 menuBuilder) {
        invalidate();
        // The view may have no presenter, hence the null check before asking it to update.
        p.k_2 presenter = this.contextView.f;
        if (presenter != null) {
            presenter.n();
        }
    }
}
