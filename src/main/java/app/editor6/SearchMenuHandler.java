/*
 * Handles file manager callbacks for an EditorActivity: when the dialog is ready it registers a
 * picker callback wrapping this handler and applies a filter, and when a path is picked it shows
 * that path in the activity's title view.
 */
package app.editor6;

import app.callbacks.MenuCallback;

import app.editor2.EditorFile;
import app.editor2.SearchCallback;

import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;

public final class SearchMenuHandler implements EditorMenuCallback, SearchCallback {

	public final EditorActivity activity;

	public SearchMenuHandler(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileManagerReady(FileManagerDialog dialog) {
		dialog.addPickerCallback(
			new MenuCallback(this, 27)
		);
		dialog.applyFilter(1, this.activity.getString(R.string.fullscreen_mode_action_1), null);
	}

	@Override
	public boolean onPathSelected(String filePath, String line) {
		EditorActivity mca = activity;

		EditorFile temp = new EditorFile(
			filePath, mca);

		String suffix = temp.getName();
		// For filePath /sdcard/a.txt and a name of a.txt, the title reads (a.txt) - /sdcard/a.txt.
		String name = "(" + suffix + ") - " + filePath;
		mca.fileTitleText.setText(name);
		mca.fileTitleText.setTag(filePath);
		// The selected line goes under its own tag key, so it sits beside the path tag rather than
		// replacing it.
		mca.fileTitleText.setTag(
			R.id.tag_alt_text,
			line
		);
		return true;
	}
}
