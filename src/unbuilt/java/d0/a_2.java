/*
 * Choreographer frame callback that steps the spring animations registered in the per-thread b_2,
 * which it reaches through the provider's d field and then the dispatcher's d field. Each frame it
 * advances every entry whose start delay has passed and drops the slots that ended animations
 * nulled. While entries remain it posts the provider's frame callback again, so the loop stops
 * once the list is empty.
 */
package d0;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import u.i_2;

public final class a_2 implements Choreographer.FrameCallback {
    public final com.google.android.material.datepicker.c_2 c;

    public a_2(com.google.android.material.datepicker.c_2 provider) {
        this.c = provider;
    }

    // Advances every running animation of the handler by one frame and reschedules while any remain.
    @Override
    public final void doFrame(long frameTimeNanos) {
        k4.c_2 dispatcher = (k4.c_2) c.d;
        dispatcher.getClass();
        // Both timestamps come from SystemClock.uptimeMillis, so animation.g and every delta are
        // in milliseconds, not the nanoseconds passed in.
        long frameTime = SystemClock.uptimeMillis();
        b_2 handler = (b_2) dispatcher.d;
        handler.getClass();
        long currentTime = SystemClock.uptimeMillis();
        int index = 0;
        ArrayList callbacks;
        // The size is re-read on each pass. Animations that end during the frame are nulled in
        // place by e_2.a rather than removed, so indices stay stable and null slots are skipped.
        while (true) {
            callbacks = handler.b;
            if (index >= callbacks.size()) {
                break;
            }
            e_2 animation = (e_2) callbacks.get(index);
            step: {
                if (animation != null) {
                    i_2 delays = handler.a;
                    // handler.a holds a start time for each delayed animation: with a start of
                    // 1000 the entry is skipped at 1000 and runs at 1001, when its delay entry is
                    // dropped.
                    Long startTime = (Long) delays.get(animation);
                    if (startTime != null) {
                        // Still waiting for its start time.
                        if (startTime >= currentTime) {
                            break step;
                        }
                        delays.remove(animation);
                    }
                    long lastFrameTime = animation.g;
                    // A g of 0 marks a first frame, including after e_2.a resets it: the time is
                    // recorded and the current value applied, with no spring step.
                    if (lastFrameTime == 0L) {
                        animation.g = frameTime;
                        animation.b(animation.b);
                    } else {
                        long deltaTime = frameTime - lastFrameTime;
                        animation.g = frameTime;
                        if (animation.l != Float.MAX_VALUE) {
                            // A pending final position is applied halfway through the frame.
                            f_2 spring = animation.k;
                            double finalPosition = spring.i;
                            double value = animation.b;
                            double velocity = animation.a;
                            // Example: a 16 ms frame becomes two 8 ms steps, the first toward the
                            // old final position and the second toward l.
                            long halfDeltaTime = deltaTime / 2L;
                            d_2 halfState = spring.a(value, velocity, halfDeltaTime);
                            f_2 pendingSpring = animation.k;
                            pendingSpring.i = animation.l;
                            // Resetting l to Float.MAX_VALUE consumes the pending position, so
                            // later frames take the plain single step.
                            animation.l = Float.MAX_VALUE;
                            d_2 nextState = pendingSpring.a(halfState.a, halfState.b, halfDeltaTime);
                            animation.b = nextState.a;
                            animation.a = nextState.b;
                        } else {
                            d_2 nextState = animation.k.a(animation.b, animation.a, deltaTime);
                            animation.b = nextState.a;
                            animation.a = nextState.b;
                        }
                        // -3.4028235E38F is -Float.MAX_VALUE, so the value is clamped to the
                        // finite float range.
                        float clampedValue = animation.b = Math.min(animation.b = Math.max(animation.b, -3.4028235E38F), Float.MAX_VALUE);
                        float currentVelocity = animation.a;
                        f_2 currentSpring = animation.k;
                        currentSpring.getClass();
                        int atEquilibrium;
                        // Equilibrium needs both the absolute velocity below spring.e and the
                        // distance to spring.i below spring.d; with e 0.5 and d 0.1, a value of
                        // 99.95 with target 100 and velocity 0.2 snaps to 100 with velocity 0.
                        if (Math.abs(currentVelocity) < currentSpring.e && Math.abs(clampedValue - (float) currentSpring.i) < currentSpring.d) {
                            animation.b = (float) animation.k.i;
                            animation.a = 0.0F;
                            atEquilibrium = 1;
                        } else {
                            atEquilibrium = 0;
                        }
                        animation.b(animation.b = Math.max(animation.b = Math.min(animation.b, Float.MAX_VALUE), -3.4028235E38F));
                        if (atEquilibrium != 0) {
                            // The drawable has already received the settled value when a() nulls
                            // this slot and sets handler.e.
                            animation.a();
                        }
                    }
                }
            }
            index++;
        }
        if (handler.e) {
            // Compaction runs backwards so a removal does not shift entries not yet checked;
            // clearing e lets the next frame skip this step unless another animation ends.
            for (int position = callbacks.size() - 1; position >= 0; position--) {
                if (callbacks.get(position) == null) {
                    callbacks.remove(position);
                }
            }
            handler.e = false;
        }
        if (callbacks.size() > 0) {
            // The provider is created lazily from handler.c and then reused; its f callback is
            // posted on the Choreographer held in its e field.
            if (handler.d == null) {
                handler.d = new com.google.android.material.datepicker.c_2(handler.c);
            }
            com.google.android.material.datepicker.c_2 provider = handler.d;
            a_2 frameCallback = (a_2) provider.f;
            ((Choreographer) provider.e).postFrameCallback(frameCallback);
        }
    }
}
