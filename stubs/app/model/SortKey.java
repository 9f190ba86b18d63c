// Stand-in for a library internal under the merged name app.model.SortKey (no file of the build holds it): only the members that app.misc.SortComparator calls.
package app.model;

public interface SortKey {
}
