/*
 * Builds a MultiRowRecyclerView from a Robolectric attribute set that supplies four of its custom
 * attributes as text, then reads each back through the view's getters. This checks that the
 * generated R attribute ids and the view's styleable lookup agree. The infinite-scroll flag is
 * left unset and is expected to read false.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.AttributeSet;

import com.gartera.trebedit.ui.custom_views.multi_row_recycler_view.MultiRowRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource wiring: aapt's R and linked resources as the first commit's classes read them. */
@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {

    @Test
    public void styleableIsReadByIndexAsTheViewExpects() {
        Context context = RuntimeEnvironment.getApplication();
        // Values are given as strings: "1" is expected to parse as the FIXED_COLUMNS display mode,
        // and "5" and "2" as the column and row limits.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.displayMode, "1")
                .addAttribute(R.attr.maxColumns, "5")
                .addAttribute(R.attr.maxRows, "2")
                .addAttribute(R.attr.groupScrollingEnabled, "false")
                .build();
        MultiRowRecyclerView view = new MultiRowRecyclerView(context, attrs);
        assertEquals(MultiRowRecyclerView.DisplayMode.FIXED_COLUMNS, view.getDisplayMode());
        assertEquals(5, view.getMaxColumns());
        assertEquals(2, view.getMaxRows());
        assertFalse(view.getGroupScrollingEnabled());
        assertFalse(view.getInfiniteScrollEffectEnabled());
    }
}
