package enums;

/**
 * Ordinals of the console positions: 1 the default container, 2 right, 3 bottom give 0, 1 and 2.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinal(int position) {
        return position - 1;
    }
}
