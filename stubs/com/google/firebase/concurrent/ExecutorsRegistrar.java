// Stand-in for Firebase internal ExecutorsRegistrar: only the members that SwitchAdapter calls.
package com.google.firebase.concurrent;

import java.util.function.Supplier;

public class ExecutorsRegistrar {
    public static final Supplier<Object> a = () -> null;
    public static final Supplier<Object> b = () -> null;
    public static final Supplier<Object> c = () -> null;
}
