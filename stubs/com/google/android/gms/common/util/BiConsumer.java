// Stand-in for Google Play services internal BiConsumer: only the members that DispatchTask calls.
package com.google.android.gms.common.util;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
