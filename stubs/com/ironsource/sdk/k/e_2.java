// Stand-in for ironSource internal e_2: only the members that DispatchingClickListener calls.
package com.ironsource.sdk.k;

public class e_2 {
    public a_2 a;

    public interface a_2 {
        void a(b_2 label);
    }

    public static class b_2 {
    }
}
