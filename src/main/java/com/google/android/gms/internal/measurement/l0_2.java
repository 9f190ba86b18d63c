package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The app's small shared helpers that the shrinker had merged into this library package: string
 * joins, a boolean preference write and a short message. Written from their callers.
 */
public final class l0_2 {

    private l0_2() {
    }

    /** The text followed by the number, e.g. an event name with a count. */
    public static String f(int value, String text) {
        return text + value;
    }

    public static String g(String first, String second) {
        return first + second;
    }

    public static String h(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends the last two parts to the builder and returns the whole text. */
    public static String i(StringBuilder sb, String second, String third) {
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /** Stores one boolean preference. */
    public static void m(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Shows the string resource as a toast of the given length (0 short, 1 long). */
    public static void o(Context context, int resId, Context toastContext, int duration) {
        Toast.makeText(toastContext, context.getString(resId), duration).show();
    }
}
