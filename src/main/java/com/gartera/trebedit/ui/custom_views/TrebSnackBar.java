/*
 * Shows a custom snack bar inside the host Activity's content frame. The constructor inflates the
 * layout once, pins it to the bottom, hides it and builds a countdown timer that dismisses it.
 * Callers set the title, text and button through chained setters, then call show, which slides the
 * bar in and starts the timer. A tap on the button, the timer running out or an explicit dismiss
 * slides it out again. showCount and isSnackBarShowing let a new show interrupt a visible bar and
 * keep a stale dismiss animation from hiding the newer one.
 */
package com.gartera.trebedit.ui.custom_views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

    /**
     * Durations in milliseconds for setDuration; the one-argument constructor defaults to 3000 ms
     * instead.
     */
    public static final int SHORT = 1400, LONG = 2200;

    public interface OnActionButtonPressedListener {
        void onPressed();
    }

    /**
     * The context to use
     */
    private Context context;
    /**
     * The snack bar view
     */
    private View snackBarView;

    /**
     * TextView used as the title of the snack bar
     */
    private TextView titleTv;

    /**
     * TextView used as the body of the snack bar
     */
    private TextView bodyTv;

    /**
     * Button used as the action button of the snack bar
     */
    private Button snackBarBtn;

    /**
     * The constraint layout containing the title and the text of the snack bar
     */
    private ConstraintLayout snackBarBody;

    /**
     * Cleared after each completed dismiss, so a listener serves only one showing.
     */
    private OnActionButtonPressedListener onActionButtonPressedListener;

    /**
     * Dismisses the snack bar when it finishes
     */
    private CountDownTimer exitTimer;
    private int timerDuration;

    /**
     * True from the start of the slide-in until a dismiss, or an interrupting show, completes its
     * slide-out.
     */
    private boolean isSnackBarShowing;

    /**
     * Incremented on every show call, including the re-entrant one after an interrupt; dismiss
     * captures it to detect that a newer show has begun.
     */
    private int showCount;

    public TrebSnackBar(Context c) {
        this.context = c;
        this.timerDuration = 3000;
        init();
    }

    public TrebSnackBar(Context c, int timerDuration) {
        this.context = c;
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
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        return fallback;
    }

    private void init() {

        // The context must be an Activity, or this cast throws; the bar is added to that
        // Activity's content frame.
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        // Inflated without a parent, so the FrameLayout params below (full width, anchored
        // bottom-center) are the ones applied when it is added.
        snackBarView = LayoutInflater.from(context).inflate(R.layout.item_snackbar, null);

        snackBarView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        root.addView(snackBarView, params);

        snackBarBody = snackBarView.findViewById(R.id.snack_bar_body);
        titleTv = (TextView) snackBarBody.findViewById(R.id.snackbar_title_tv);
        bodyTv = (TextView) snackBarBody.findViewById(R.id.snackbar_body_tv);
        snackBarBtn = (Button) snackBarBody.findViewById(R.id.snackbar_btn);

        // Title and button start hidden, and the setters make them visible.
        titleTv.setVisibility(View.GONE);
        snackBarBtn.setVisibility(View.GONE);

        isSnackBarShowing = false;

        snackBarBtn.setOnClickListener(v -> {

            if (onActionButtonPressedListener != null)
                onActionButtonPressedListener.onPressed();

            // Cancels the pending timer so it does not call dismiss a second time.
            exitTimer.cancel();
            dismiss();
        });

        // Runs for timerDuration milliseconds; the ticks do nothing, and only onFinish matters,
        // which dismisses the bar.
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

    public void setOnActionButtonPressedListener(OnActionButtonPressedListener listener) {

        onActionButtonPressedListener = listener;
    }

    private void clearOnActionButtonPressedListener() {
        onActionButtonPressedListener = null;
    }

    public TrebSnackBar hideTitle() {
        titleTv.setVisibility(View.GONE);
        return this;
    }

    public TrebSnackBar setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    public TrebSnackBar setText(String text) {
        bodyTv.setText(text);
        return this;
    }

    public TrebSnackBar setButtonVisibility(boolean visible) {
        snackBarBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TrebSnackBar setButtonText(String buttonText) {
        snackBarBtn.setText(buttonText);
        snackBarBtn.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Sets the listener directly, as setOnActionButtonPressedListener does, and keeps the chain
     * going.
     */
    public TrebSnackBar setButtonText(String buttonText, OnActionButtonPressedListener listener) {
        TrebSnackBar bar = setButtonText(buttonText);
        onActionButtonPressedListener = listener;
        return bar;
    }

    /**
     * Replaces the timer rather than changing timerDuration, and cancels the old timer first so it
     * cannot fire alongside the new one.
     */
    public TrebSnackBar setDuration(int duration) {
        if (exitTimer != null) {
            exitTimer.cancel();
        }
        exitTimer = new CountDownTimer(duration, 1500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        return this;
    }

    public void setAndShow(String title, String text, String buttonText) {
        setTitle(title);
        setText(text);
        setButtonText(buttonText);
        show();
    }

    public void setAndShow(String title, String text, String buttonText, OnActionButtonPressedListener listener) {
        setTitle(title);
        setText(text);
        setButtonText(buttonText);
        setOnActionButtonPressedListener(listener);
        show();
    }

    public void setAndShow(String text, String buttonText) {
        setText(text);
        setButtonText(buttonText);
        show();
    }

    /**
     * Keeps whatever title and button the bar has now; after a completed dismiss both are hidden.
     */
    public void setAndShow(String text) {
        setText(text);
        show();
    }

    public void show() {

        if (context == null) {
            return;
        }

        showCount++;

        try {
            // A visible bar first slides out quickly, then show runs again with the flag cleared;
            // e.g. with showCount at 1 and the bar visible, this call makes it 2 and the re-entry
            // makes it 3 before the timer starts.
            if (isSnackBarShowing) {
                YoYo.with(Techniques.SlideOutDown)
                        .duration(150)
                        .onEnd(animator -> {

                            snackBarView.setVisibility(View.GONE);
                            isSnackBarShowing = false;
                            show();
                        })
                        .playOn(snackBarView);
                return;
            }

            exitTimer.start();

            snackBarView.setVisibility(View.VISIBLE);
            snackBarView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.snack_bar_slide_in));
            YoYo.with(Techniques.SlideInUp)
                    .duration(400)
                    .playOn(snackBarView);

            isSnackBarShowing = true;

        } catch (Resources.NotFoundException e) {
            // loadAnimation throws this when the animation resource is missing; by then the timer
            // has started and the bar is visible, but isSnackBarShowing stays false.
            e.printStackTrace();
        }

    }

    public void dismiss() {
        // Snapshot of showCount: if show runs before this slide-out ends, the counts differ and
        // the end callback leaves the bar and its state alone, e.g. 2 captured against a current
        // 3.
        final int dismissedShow = showCount;
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                        if (dismissedShow != showCount) {
                            return;
                        }

                        // Resets the title, button and listener, so the next show starts from the
                        // plain text-only layout unless the caller sets them again.
                        snackBarView.setVisibility(View.GONE);

                        titleTv.setVisibility(View.GONE);
                        snackBarBtn.setVisibility(View.GONE);

                        clearOnActionButtonPressedListener();
                        resetSnackBarShowing();
                    }
                })
                .playOn(snackBarView);
    }

    private void resetSnackBarShowing() {
        isSnackBarShowing = false;
    }

}
