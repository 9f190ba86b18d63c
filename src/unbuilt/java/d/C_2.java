/*
 * Extends androidx.lifecycle.C_2 with getOnBackPressedDispatcher, which returns a B_2.
 */
package d;

public interface C_2 extends androidx.lifecycle.C_2 {
    B_2 getOnBackPressedDispatcher();
}
