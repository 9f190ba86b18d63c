/*
 * Defines three constants, INCONSOLATA, JETBRAINS_MONO and CUSTOM_FONT, with no extra state.
 */
package editor.input;

public enum EditorFont {

    INCONSOLATA,
    JETBRAINS_MONO,
    CUSTOM_FONT;

    EditorFont() {

    }
}
