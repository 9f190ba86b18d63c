/*
 * Back-invoked callback that forwards to its target by kind: 0 calls invoke on a w_2, 1 calls C on
 * an i.x_2, and any other value runs the target as a Runnable.
 */
package d;

import android.window.OnBackInvokedCallback;

public final class x_2 implements OnBackInvokedCallback {
    public final Object b;
    public final int a;

    public x_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.a) {
            default: {
                ((Runnable) this.b).run();
                return;
            }
            case 1: {
                ((i.x_2) this.b).C();
                return;
            }
            case 0:
        }
        ((w_2) this.b).invoke();
    }
}
