/*
 * Declares one operation that rebuilds a BaseTabFragment from a Bundle.
 */
package app.editor6;

import android.os.Bundle;

import app.editor.tab.BaseTabFragment;

public interface BundleFactory {
	BaseTabFragment fromBundle(Bundle bundle);
}
