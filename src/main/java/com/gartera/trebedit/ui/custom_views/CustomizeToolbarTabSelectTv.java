package com.gartera.trebedit.ui.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartera.trebedit.R;

import app.callbacks.ResourceAttrs;

/**
 * A label with an underline that is shown while checked. A click toggles the state unless the
 * listener's OnHandleClick returns true.
 */
public class CustomizeToolbarTabSelectTv extends ConstraintLayout {

    private boolean isChecked;
    private TextView textView;
    private View underline;
    private Context context;
    private OnSelectedChangeListener
            onSelectedChangeListener;

    public interface OnSelectedChangeListener {
        /**
         * Handle the action on click.
         *
         * @param isSelected the value of {@link CustomizeToolbarTabSelectTv#isChecked} before the click is handled
         */
        void OnSelected(boolean isSelected);

        /**
         * Handle the click after OnSelected is called
         */
        boolean OnHandleClick();
    }

    public CustomizeToolbarTabSelectTv(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CustomizeToolbarTabSelectTv(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomizeToolbarTabSelectTv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added under this layout.
        final View view = inflater.inflate(R.layout.item_customize_tab_select_textview, this, true);

        underline = view.findViewById(R.id.underlineView);
        textView = view.findViewById(R.id.textview);

        // Index 0 is the label text and index 1 the checked flag, in the order of
        // ResourceAttrs.attrsGroupC. With null attrs the defaults apply: unchecked and no text.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceAttrs.attrsGroupC, 0, 0);
        try {
            isChecked = ta.getBoolean(1, false);
            textView.setText(ta.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Done in finally so the TypedArray is released even if reading a value throws.
            ta.recycle();
        }

        // Makes the underline match the initial state; a view checked in XML also plays the
        // zoom-in once here.
        setIsSelected(isChecked);

        setOnClickListener(v -> {
            if (onSelectedChangeListener != null) {
                // The listener receives the state from before the click; returning true below
                // skips the default toggle, and the listener then owns the state.
                onSelectedChangeListener.OnSelected(isChecked);
                if (onSelectedChangeListener.OnHandleClick()) {
                    return;
                }
            }
            setIsSelected(!isChecked);
        });
    }

    public boolean getChecked() {
        return isChecked;
    }

    @Override
    public void onDetachedFromWindow() {
        if (onSelectedChangeListener != null) {
            // Cleared on detach so the view stops holding the listener; after reattaching, clicks
            // only toggle until a listener is set again.
            onSelectedChangeListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets the checked state and shows or hides the underline accordingly
     * <br><b>Use {@link CustomizeToolbarTabSelectTv#setOnSelectedChangeListener} to handle the click on this view.</b>
     *
     * @param isChecked the value to set
     */
    public void setIsSelected(boolean isChecked) {
        this.isChecked = isChecked;

        if (isChecked) {
            underline.setVisibility(VISIBLE);
            YoYo.with(Techniques.ZoomIn)
                    .duration(150)
                    .playOn(underline);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so the label does not shift
            // when toggled.
            underline.setVisibility(INVISIBLE);
        }
    }

    /**
     * Set custom event handling when the view is pressed.
     * You can choose to modify the isChecked value in the callbacks using {@link CustomizeToolbarTabSelectTv#setIsSelected}
     * <br>You can also abort the default handling of the click by returning true from {@link OnSelectedChangeListener#OnHandleClick()}
     * and executing custom logic in your implementation.
     *
     * @param onSelectedChangeListener the listener
     */
    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }
}
