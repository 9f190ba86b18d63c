// Stand-in for User Messaging Platform internal FormModule: only the members that TypedDelegate calls.
package consent;

public final class FormModule {
    public static final Object marker = null;
}
