package com.gartera.trebedit.custom_views;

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

//Custom view to create a TextView that has two states: Selected and unselected
//The textView has an underline that appears and disappears depending on the state


public class CustomizeToolbarTabSelectTv extends ConstraintLayout {

    private TextView textView;
    private View underline;
    private boolean isChecked;
    private Context context;

    private OnSelectedChangeListener onSelectedChangeListener;

    /**
     * With this constructor attrs is null, so init reads no XML values: the view starts unselected
     * and the label gets no text.
     */
    public CustomizeToolbarTabSelectTv(Context context) {
        super(context);
        init(context, null);
    }

    public CustomizeToolbarTabSelectTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomizeToolbarTabSelectTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_view_customize_toolbar_tab_selectable_tv, this, true);

        underline = view.findViewById(R.id.custom_underline_line);
        textView = view.findViewById(R.id.custom_underline_tv);


        // The styleable is read by position below, so index 0 must stay the text attribute and
        // index 1 the selected-state attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomizeToolbarTabSelectTv, 0, 0);

        try {
            //index 1: selected state, index 0: text
            isChecked = array.getBoolean(1, false);
            textView.setText(array.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the array is released even when reading an attribute throws.
            array.recycle();
        }

        // Applied after the attributes are read so a view declared as selected shows its
        // underline, with the slide-in, from the start.
        setIsSelected(isChecked);

        //Set onClick listener for the default view
        //A custom OnSelectedChange interface was created in case an onClick listener needs to be added to the view from other classes
        //and its effect triggered from the interface OnSelected()
        //If OnHandleClick() of the interface returns true, the click has been handled and
        // the default toggle below is skipped
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedChangeListener != null) {
                    // The listener gets the state from before this click; the toggle happens
                    // afterwards.
                    onSelectedChangeListener.OnSelected(isChecked);
                    if (onSelectedChangeListener.OnHandleClick()) {
                        //The click has been handled by the listener
                        return;
                    }
                }
                // Toggling here does not call the listener again, so it hears of each click once,
                // through OnSelected.
                setIsSelected(!isChecked);
            }
        });


    }

    public boolean getChecked() {
        return isChecked;
    }

    @Override
    public void onDetachedFromWindow() {
        // A view that is detached and attached again has no listener until
        // setOnSelectedChangeListener is called again.
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does not notify the listener, so calling it from code changes the state silently.
     */
    public void setIsSelected(boolean isSelected) {
        isChecked = isSelected;
        if (isSelected) {
            underline.setVisibility(VISIBLE);
            // The slide-in plays on every call with true, even when the view was already selected.
            YoYo.with(Techniques.SlideInLeft)
                    .duration(150)
                    .playOn(underline);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so the text does not shift
            // when the state changes.
            underline.setVisibility(INVISIBLE);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public interface OnSelectedChangeListener {
        void OnSelected(boolean currentIsSelectedValue);
        boolean OnHandleClick();
    }
}
