// Stand-in for a library internal under the merged name app.config.ListConfig (no file of the build holds it): only the members that app.misc.SortComparator calls.
package app.config;

public final class ListConfig {
    public static int prefixLength;
}
