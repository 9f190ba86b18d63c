package holders;

import app.editor.EditorFragment;
import app.toolbar.ToolbarCallbacks;

/**
 * What the editor toolbar hands to its tab: undo, redo, save, the tab key and the colour picker.
 */
public final class Holder implements ToolbarCallbacks {
    public final EditorFragment fragment;
    public final int kind;

    public Holder(EditorFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public boolean undo() {
        return fragment.undo();
    }

    public boolean redo() {
        return fragment.redo();
    }

    public void save() {
        fragment.saveFile(true);
    }

    public void insertTab() {
        fragment.insertTab();
    }

    public void showColorPicker() {
        fragment.showColorPicker(true, fragment.selectedColor);
    }
}
