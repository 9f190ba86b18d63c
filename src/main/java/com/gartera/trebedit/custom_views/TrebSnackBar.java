/*
 * Shows a custom snackbar-style message panel at the bottom of an Activity's content view. The
 * constructor inflates the panel into the content view once and keeps it hidden. The setters fill
 * the title, body and action button, and show() slides the panel in and starts a countdown whose
 * end calls dismiss(). dismiss() slides it out and, once the animation ends, hides the optional
 * parts and drops the button listener. The showGeneration counter lets a show() that arrives
 * during that exit animation cancel the pending reset.
 */
package com.gartera.trebedit.custom_views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartera.trebedit.R;

public class TrebSnackBar {

    private Context context;
    private View snackBarView;
    private ConstraintLayout snackBarBody;
    private TextView titleTv;
    private TextView bodyTv;
    private Button snackBarBtn;
    private boolean isSnackBarShowing;
    /**
     * Shared by the button click and the timer end, which both lead to dismiss(); it is rebuilt in
     * init() with the duration set by the constructor.
     */
    private CountDownTimer exitTimer;
    private int timerDuration;
    /**
     * Incremented by every show() call; a dismiss() captures it so its delayed reset can tell
     * whether a newer show() happened since.
     */
    private int showGeneration;

    private OnActionButtonPressedListener onActionButtonPressedListener;

    public interface OnActionButtonPressedListener { void onPressed(); }

    public void setOnActionButtonPressedListener(OnActionButtonPressedListener onActionButtonPressedListener) {
        this.onActionButtonPressedListener = onActionButtonPressedListener;
    }


    /**
     * @param context - simply send the activity from where the SnackBar is going to be shown
     */
    public TrebSnackBar(Context context) {
        this.context = context;
        // Milliseconds until the countdown ends and the panel is dismissed.
        timerDuration = 3000; // Default value
        init();
    }

    /**
     * @param context   - simply send the activity from where the SnackBar is going to be shown
     * @param timerDuration - the duration of the SnackBar in milliseconds
     */
    public TrebSnackBar(Context context, int timerDuration) {
        this.context = context;
        this.timerDuration = timerDuration;
        init();
    }


    private ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't
                    // find a CoL in the hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our
                    // fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try
                // to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view
        // so we'll fallback
        return fallback;
    }


    private void init() {
        // The context is cast to Activity, so passing any other Context fails here with a
        // ClassCastException.
        ViewGroup parent = ((Activity)context).findViewById(android.R.id.content);

        // Inflate the layout
        snackBarView = LayoutInflater.from(context).inflate(R.layout.item_custom_toast, null);
        // INVISIBLE keeps the panel laid out but unseen until show() makes it VISIBLE.
        snackBarView.setVisibility(View.INVISIBLE);

        // Add it to the root view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The content view is a FrameLayout, so this gravity pins the full-width panel to the
        // bottom edge.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parent.addView(snackBarView, params);

        snackBarBody = snackBarView.findViewById(R.id.treb_snack_bar_body_ly);
        titleTv = snackBarBody.findViewById(R.id.custom_toast_title_tv);
        bodyTv = snackBarBody.findViewById(R.id.custom_toast_body_tv);
        snackBarBtn = snackBarBody.findViewById(R.id.custom_toast_action_btn);

        // Title and button start hidden; only setTitle() and setButtonText() make them visible, so
        // a bare setAndShow(text) shows just the body.
        titleTv.setVisibility(View.GONE);
        snackBarBtn.setVisibility(View.GONE);
        isSnackBarShowing = false;

        snackBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onActionButtonPressedListener != null) onActionButtonPressedListener.onPressed();
                // Cancelling first stops the countdown from calling dismiss() a second time after
                // the click already did.
                exitTimer.cancel();
                dismiss();
            }
        });

        // The 1500 ms tick interval only drives onTick, which does nothing; only onFinish matters.
        exitTimer = new CountDownTimer(timerDuration, 1500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
    }

    public void dismiss() {
        // The state is reset only when the 300 ms animation ends, so isSnackBarShowing stays true
        // until then. If show() is called meanwhile, the reset is skipped.
        final int generation = showGeneration;
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Example: dismiss() captures generation 4, then show() runs before 300 ms
                        // pass and raises it to 5, so this callback returns and the new showing
                        // keeps its visibility, button and listener.
                        if (generation != showGeneration) return;
                        snackBarView.setVisibility(View.GONE);
                        titleTv.setVisibility(View.GONE);
                        snackBarBtn.setVisibility(View.GONE);
                        // The listener lasts for one showing; the next message needs
                        // setButtonText(text, listener) again to react to the button.
                        onActionButtonPressedListener = null;
                        isSnackBarShowing = false;
                    }
                })
                .playOn(snackBarView);
    }

    public void hideTitle() {
        titleTv.setVisibility(View.GONE);
    }

    public void setAndShow(String text) {
        setText(text);
        show();
    }
    public void setAndShow(String text, String actionBtnText) {
        setText(text);
        setButtonText(actionBtnText);
        show();
    }
    public void setAndShow(String title, String text, String actionBtnText) {
        setTitle(title);
        setText(text);
        setButtonText(actionBtnText);
        show();
    }

    public void setButtonText(String buttonText) {
        snackBarBtn.setText(buttonText);
        snackBarBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is stored after the button is made visible, and it is cleared again when a
     * dismissal completes.
     */
    public void setButtonText(String buttonText, OnActionButtonPressedListener onActionButtonPressedListener) {
        setButtonText(buttonText);
        this.onActionButtonPressedListener = onActionButtonPressedListener;
    }

    public void setButtonVisibility(boolean visible) {
        snackBarBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDuration(int duration) {
    }

    public void setText(String text) {
        bodyTv.setText(text);
    }

    /**
     * The title stays visible for this showing; the reset in dismiss() hides it again.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void show() {
        // The increment comes before the branch, so any dismissal still animating skips its reset.
        showGeneration++;
        if (this.isSnackBarShowing) {
            // When a message is already up, it slides out in 150 ms, the flag is cleared, and the
            // recursive show() then takes the else branch to slide the new content in.
            YoYo.with(Techniques.SlideOutDown)
                    .duration(150)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            snackBarView.setVisibility(View.GONE);
                            isSnackBarShowing = false;
                            show();
                        }
                    })
                    .playOn(snackBarView);
        } else {
            // The countdown starts together with the entry animation, so the duration is measured
            // from the moment the panel starts appearing.
            exitTimer.start();
            snackBarView.setVisibility(View.VISIBLE);

            Animation animationSlideUp = AnimationUtils.loadAnimation(context, R.anim.dialogs_slide_up);
            snackBarView.setAnimation(animationSlideUp);

            YoYo.with(Techniques.SlideInUp)
                    .duration(400)
                    .playOn(snackBarView);
            // Set at once rather than after the 400 ms animation, so a show() during the entry
            // goes through the quick exit-and-reenter path.
            isSnackBarShowing = true;
        }
    }
}
