package app.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;

import colors.ColorStrings;
import pickerdialog.PickedColorListener;

/**
 * The colour picker's OK button: writes the chosen colour as hex text at the caret, over any
 * selection, and keeps it as the colour the next picker starts with. A new colour comes with its
 * "#"; otherwise the "#" was typed already (the picker opened on typing it), so only the digits
 * follow. The alpha pair is written only for a colour that is not opaque.
 */
public final class ColorPickedCallback implements PickedColorListener {
    public final EditorFragment fragment;
    public final Boolean isNewColor;
    public final Context context;
    public final int kind;

    public ColorPickedCallback(EditorFragment fragment, Boolean isNewColor, Context context, int kind) {
        this.fragment = fragment;
        this.isNewColor = isNewColor;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        fragment.selectedColor = selectedColor;
        fragment.hasPickedColor = true;
        String hex = ColorStrings.toHex(selectedColor, Color.alpha(selectedColor) != 0xFF);
        if (!Boolean.TRUE.equals(isNewColor)) {
            hex = hex.substring(1);
        }
        Editable text = fragment.codeEditor.getText();
        int start = fragment.codeEditor.getSelectionStart();
        int end = fragment.codeEditor.getSelectionEnd();
        text.replace(Math.min(start, end), Math.max(start, end), hex);
    }
}
