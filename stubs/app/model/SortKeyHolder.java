// Stand-in for a library internal under the merged name app.model.SortKeyHolder (no file of the build holds it): only the members that app.misc.SortComparator calls.
package app.model;

public class SortKeyHolder implements SortKey {
    public String key;
}
