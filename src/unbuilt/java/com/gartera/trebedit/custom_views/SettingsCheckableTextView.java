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

/**
 * Compound view showing a text with an underline that is visible only while checked. Unlike
 * UnderlineTextView, a listener can take over the click and keep the state unchanged.
 */
public class SettingsCheckableTextView extends ConstraintLayout {

    private Context context;
    private TextView textView;
    private View underline;
    private boolean isChecked;
    private OnSelectedChangeListener onSelectedChangeListener;

    public interface OnSelectedChangeListener {
        void OnSelected(boolean isChecked);
        /**
         * Called first on every click, with the state the view had before the click.
         */
        boolean OnHandleClick(); // If this method returns true, then the clickListener will not set the checked state on the view, instead, the application will set the state by itself via the public methods
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public SettingsCheckableTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsCheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsCheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // Build the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated layout its child, so the returned view is this
        // container itself.
        View view = inflater.inflate(R.layout.custom_view_settings_checkable_tv, this, true);

        underline = view.findViewById(R.id.custom_underline_line);
        textView = view.findViewById(R.id.custom_underline_tv);


        // Configure via Attributes: index 1 is the checked state, index 0 the text
        TypedArray ta = context.obtainStyledAttributes(attrs, g4.b, 0, 0);
        try {
            isChecked = ta.getBoolean(1, false);
            textView.setText(ta.getString(0));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
        // Applied through setChecked so the underline's visibility matches the attribute from the
        // start; a checked view plays its slide-in once while it is being built.
        setChecked(isChecked);

        // ========= Click Listener ========== //
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedChangeListener != null) {
                    // The listener gets the old state here, not the new one, because the toggle
                    // happens below.
                    onSelectedChangeListener.OnSelected(isChecked);
                    // If the user sets this method to return true,
                    // it means that he will check and uncheck manually,
                    //     and that is why we are returning here
                    if (onSelectedChangeListener.OnHandleClick()) return;
                }
                // Reached only when there is no listener or OnHandleClick returned false.
                setChecked(!isChecked);
            }
        });
    }


    public boolean getChecked() {
        return isChecked;
    }

    /**
     * Setting true plays the slide-in again even when the view was already checked; setting false
     * hides the underline at once, with no animation.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (isChecked) {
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
        // The listener is dropped on detach, so it must be set again if the view is attached once
        // more.
        if (onSelectedChangeListener != null) onSelectedChangeListener = null;
        super.onDetachedFromWindow();
    }
}
