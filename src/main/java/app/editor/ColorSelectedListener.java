package app.editor;

import colorpicker.ColorSelectionListener;

/**
 * Follows the colour picker's wheel: the colour last touched is the one the next picker starts
 * with.
 */
public final class ColorSelectedListener implements ColorSelectionListener {
    public final EditorFragment fragment;

    public ColorSelectedListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorSelected(int color) {
        fragment.selectedColor = color;
    }
}
