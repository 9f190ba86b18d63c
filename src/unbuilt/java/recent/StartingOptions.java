/*
 * Holds state for a PagerBase subclass with no behaviour of its own: the starting activity, its
 * configuration, and arrays of entries, labels and selected indices.
 */
package recent;

import pager.PagerBase;
import app.tasks.StartingConfig;

import com.gartera.trebedit.StartingActivity;

public final class StartingOptions extends PagerBase {

    public StartingActivity activity;

    public StartingConfig config;
    public String [] entries;
    public String [] labels;
    public int [] selectedIndices;
}
