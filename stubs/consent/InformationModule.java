// Stand-in for User Messaging Platform internal InformationModule: only the members that TypedDelegate calls.
package consent;

public final class InformationModule {
    public static final Object marker = null;
}
