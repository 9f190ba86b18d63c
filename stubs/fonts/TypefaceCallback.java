// Stand-in for AndroidX fonts internal TypefaceCallback: only the members that TaskDispatcher calls.
package fonts;

public interface TypefaceCallback {
    void onTypeface(android.graphics.Typeface typeface);
}
