/*
 * A compound view that shows a text label with an underline beneath it and flips a selected state
 * when toggled. Every constructor funnels into init, which reads the initial text and selected
 * state from XML attributes. setIsSelected updates the underline without notifying anyone, while
 * toggleSelected also reports the new state to the listener.
 */
package com.gartera.trebedit.ui.custom_views;

import app.callbacks.ResourceAttrs;
import app.filebrowser.ui.ClickHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartera.trebedit.R;

public class UnderlineTextView extends ConstraintLayout {

    private Context context;
    private boolean isSelected;

    private View underline;
    private TextView textView;

    public interface OnSelectedChangeListener {
        void OnSelected(boolean isSelected);
    }

    private OnSelectedChangeListener onSelectedChangeListener;

    public UnderlineTextView(Context context) {
        super(context);
        init(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With attachToRoot true the inflated children are added to this layout, so the lookups
        // below find them inside this view.
        View v = inflater.inflate(R.layout.v_underline_textview, this,true);

        underline = v.findViewById(R.id.underline);
        textView = v.findViewById(R.id.text_view);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceAttrs.attrs2130968916, 0, 0);
        try {
            // index 1: selected flag, index 0: text
            isSelected = a.getBoolean(1, false);
            textView.setText(a.getString(0));
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Recycling in finally releases the TypedArray even when reading fails; in that case
            // isSelected stays false and the text stays unset.
            a.recycle();
        }

        // Applies the attribute value to the underline; no listener is notified, since none can be
        // set yet.
        setIsSelected(isSelected);
        setOnClickListener(new ClickHandler(this, 12));
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public static void forwardClick(UnderlineTextView view, View v) {
        view.toggleSelected(v);
    }

    private void toggleSelected(View v) {
        // The state flips before the callback, so the listener receives the new value: false
        // becomes true and OnSelected(true) fires.
        this.setIsSelected(!isSelected);
        if (onSelectedChangeListener != null) onSelectedChangeListener.OnSelected(isSelected);
    }

    @Override
    public void onDetachedFromWindow() {
        // After detach, a reattached view reports no changes until a listener is set again.
        if (onSelectedChangeListener != null) onSelectedChangeListener = null;
        super.onDetachedFromWindow();
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;

        if (isSelected) {
            underline.setVisibility(VISIBLE);
            // Every call with true replays the zoom, even if the view was already selected.
            YoYo.with(Techniques.ZoomIn)
                    .duration(150)
                    .playOn(underline);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so hiding it does not shift
            // the text.
            underline.setVisibility(INVISIBLE);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }
}
