/*
 * A compound view that inflates a text label and an underline into itself and toggles a selected
 * state. Layout attributes give the starting text and state. Each tap flips the state, shows or
 * hides the underline, and then reports the new state to an optional listener.
 */
package com.gartera.trebedit.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.f.a.g4;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartera.trebedit.R;

public class UnderlineTextView extends ConstraintLayout {

    private Context context;
    private TextView textView;
    private View underline;
    private boolean isSelected;
    private OnSelectedChangeListener onSelectedChangeListener;

    public interface OnSelectedChangeListener {
        void OnSelected(boolean isSelected);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public UnderlineTextView(Context context) {
        super(context);
        init(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * All three constructors call this; with null attrs the defaults apply, so the view starts
     * unselected with no text.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Build the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_view_underline_text_view, this, true);

        underline = view.findViewById(R.id.custom_underline_line);
        textView = view.findViewById(R.id.custom_underline_tv);


        // Configure via Attributes: index 1 is the selected state, index 0 the text
        TypedArray ta = context.obtainStyledAttributes(attrs, g4.c, 0, 0);
        // Recycling in finally returns the TypedArray even when reading a value throws.
        try {
            isSelected = ta.getBoolean(1, false);
            textView.setText(ta.getString(0));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
        // Applying the state here makes the underline match the starting value; with false it
        // becomes INVISIBLE, so it keeps its space and the text does not shift.
        setIsSelected(isSelected);

        // ========= Click Listener ========== //
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener gets the new value;
                // for example, tapping an unselected view passes true.
                setIsSelected(!isSelected);
                if (onSelectedChangeListener != null)
                    onSelectedChangeListener.OnSelected(isSelected);
            }
        });
    }


    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * This does not call the listener, so changing the state from code does not notify it; the
     * slide-in replays every time true is passed, even if the view was already selected.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
        if (isSelected) {
            // Show the underline
            underline.setVisibility(VISIBLE);
            YoYo.with(Techniques.SlideInLeft)
                    .duration(150)
                    .playOn(underline);
        } else {
            underline.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is dropped on detach, so a view that is attached again needs
        // setOnSelectedChangeListener again to receive taps.
        if (onSelectedChangeListener != null) onSelectedChangeListener = null;
        super.onDetachedFromWindow();
    }
}
