package editor.input;

import app.dispatchers.AppUtils;

import app.editor.EditorFragment;

import common.CallbackAdapter;


import tasks.DelayedTask;

import app.toolbar.EditorLanguage;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import java.util.regex.Pattern;

public final class EditorInputFilter implements InputFilter {

    public final View view;
    public final int mode;

    public EditorInputFilter(
            final View view,
            final int mode
    ) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public CharSequence filter(CharSequence source, final int start, final int end, final Spanned dest, int dstart, final int dend) {

        // Mode 0, the only one built, filters the editor tab's code editor.
        final Editor editor = (Editor) view;
        boolean pasted = false;

        if (editor.editingDisabled) {
            if (!editor.pendingHighlight) {
                return "";
            }
            editor.pendingHighlight = false;
        }

        char inputChar = '\u0000';
        CharSequence deletedText = null;
        CharSequence insertedText = null;
        CharSequence typedText = null;

        if (editor.preferences.getBoolean("auto_complete", true)
                || editor.preferences.getBoolean("auto_show_color_picker", true)
                || editor.preferences.getBoolean("auto_indent", true)) {

            deletedText = dest.subSequence(dstart, dend);
            insertedText = source.subSequence(start, end);

            if (end - start == 1) {
                pasted = true;
                inputChar = source.charAt(start);
                typedText = insertedText.toString();
            } else if (insertedText.length() - deletedText.length() == 1) {

                pasted = true;
                inputChar = source.charAt(end - 1);
                typedText = source.subSequence(end - 1, end).toString();
                dstart += deletedText.length();
            }
        }

        if (editor.preferences.getBoolean("auto_indent", true) && pasted && inputChar == '\n') {

            boolean shouldShow = false;
            final var callback = editor.editorCallback;
            if (callback != null) {
                final var suggestionAdapter =
                        ((EditorFragment) ((CallbackAdapter) callback).host).codeSuggestionManager;
                if (suggestionAdapter != null) {
                    shouldShow = suggestionAdapter.isDisplayed
                            && suggestionAdapter.adapter.getItemCount() > 0;
                    suggestionAdapter.filterPending = shouldShow;
                }
            }

            // swallow the line break while the user is still choosing from the completion list
            if (shouldShow) {

                try {
                    editor.editText.undoManager.ignoreChanges = true;
                } finally {
                    new Handler().postDelayed(new DelayedTask(this, 15), 10);

                }

                return deletedText;
            }

            try {
                String whitespace = "";
                final int n = dstart - 1;

                // leading whitespace of the current line
                try {
                    int lineStart = n;
                    for (; lineStart > -1
                            && (dest.charAt(lineStart) != '\n');
                         --lineStart) {

                    }

                    if (n >= -1) {
                        whitespace = "";
                        for (int i = lineStart + 1; i < dend; i++) {
                            char c = dest.charAt(i);
                            if (c == ' ' || c == '\t') {
                                whitespace += dest.charAt(i);
                            } else {
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean forcedIndent = false;

                int prevCharAt = n;
                int d = 0;
                char c1 = ' ';
                while (prevCharAt > -1) {
                    char ch = dest.charAt(prevCharAt);
                    if (ch == '\n') {
                        break;
                    }
                    if (ch != ' ' && ch != '\t') {
                        if (!forcedIndent) {
                            if (ch == '{') {
                                d--;
                            }
                            forcedIndent = true;
                            c1 = ch;
                        }

                        if (ch == '(') {
                            d--;
                        } else if (ch == ')') {
                            d++;
                        }
                    }
                    prevCharAt--;
                }

                if (forcedIndent) {
                    final String prevChar = String.valueOf(c1);
                    switch (c1) {
                        case '(':
                        case '{':
                        case '[':
                            if (editor.isNextCharMatching(prevChar)) {
                                final var newString =
                                        (source + whitespace + editor.getUserTabSpacing());
                                editor.selectionHelper.a(
                                        (dstart + newString.length()), (dstart + newString.length())
                                );
                                return source
                                        + whitespace
                                        + editor.getUserTabSpacing()
                                        + "\n"
                                        + whitespace;
                            }
                            return source + whitespace;
                        case '>':

                            int position = n;
                            int firstPosition = n;
                            while (position > 0) {
                                --firstPosition;
                                c1 = dest.charAt(position);
                                if (c1 == '\n' || c1 == '<') {
                                    break;
                                }
                                --position;
                            }
                            final String textIn1Line =
                                    String.valueOf(dest.subSequence(firstPosition, dstart));

                            if (textIn1Line.contains("<")) {

                                // a closing tag on the line needs no extra indent
                                if (Pattern.compile("</(\\w+)").matcher(textIn1Line).find()) {
                                    return source + whitespace;
                                }

                                final var matcher1 =
                                        Pattern.compile("<(\\w+)").matcher(textIn1Line);

                                String tagName = "";

                                if (matcher1.find()) {
                                    tagName =
                                            textIn1Line.substring(
                                                    (matcher1.start(1)),
                                                    (matcher1.end(1))
                                            );

                                    if (dstart < dest.length()) {

                                        final int dest_max = dest.length() - 1;

                                        if (dest.charAt(dstart) == '<') {

                                            int pos20 = dstart;
                                            for (; pos20 <= dest_max; pos20++) {
                                                final char n20 = dest.charAt(pos20);
                                                if (n20 == '\n' || n20 == '>') {
                                                    ++pos20;
                                                    break;
                                                }
                                            }

                                            final String textIn1Line10 =
                                                    String.valueOf(dest.subSequence(dstart, pos20));

                                            if (textIn1Line10.contains(">")) {

                                                final var matcher123 =
                                                        Pattern.compile("</(\\w+)")
                                                                .matcher(textIn1Line10);

                                                if (matcher123.find()) {

                                                    String tagName1 =
                                                            textIn1Line10.substring(
                                                                    (matcher123.start(1)),
                                                                    (matcher123.end(1))
                                                            );

                                                    if (tagName1.equalsIgnoreCase(tagName)) {

                                                        final String newString =
                                                                (source
                                                                        + whitespace
                                                                        + editor.getUserTabSpacing());
                                                        editor.selectionHelper.a(
                                                                (dstart + newString.length()),
                                                                (dstart + newString.length())
                                                        );

                                                        return source
                                                                + whitespace
                                                                + editor.getUserTabSpacing()
                                                                + "\n"
                                                                + whitespace;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (editor.voidTags.contains(tagName.toLowerCase())) {
                                        return source + whitespace;
                                    }
                                    return source + whitespace + editor.getUserTabSpacing();
                                }
                            }
                    }
                }

                // unbalanced brackets
                if (d < 0) {
                    whitespace += editor.getUserTabSpacing();
                }

                return source + whitespace;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((editor.preferences.getBoolean("auto_show_color_picker", true)
                && pasted
                    && inputChar == '#'
                    && (Editor.getExtension(editor).equals("css")
                    || (editor.language == EditorLanguage.CSS)))) {
            try {

                // get text from css start tag to cursor

                int n1 = dstart - 1;
                int n2 = n1;
                while (n1 > 0) {
                    --n2;
                    inputChar = dest.charAt(n1);
                    if (inputChar != '\n' && inputChar != '{') {
                        --n1;
                    } else {
                        break;
                    }
                }

                try {
                    final String text =
                            editor.editText.getText().toString().substring(n2, dstart);

                    if (text.contains(":") && editor.editorCallback != null) {
                        final EditorFragment fragment =
                                (EditorFragment) ((CallbackAdapter) editor.editorCallback).host;
                        fragment.showColorPicker(Boolean.FALSE, fragment.selectedColor);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (editor.preferences.getBoolean("auto_complete", true)
                && pasted
                    && (typedText.equals(">")
                    || typedText.equals("'")
                    || typedText.equals("\"")
                    || typedText.equals("{")
                    || typedText.equals("(")
                    || typedText.equals("[")
                    || typedText.equals("`")
                    || typedText.equals("<"))) {

            return Editor.autoClose(editor, source, dest, typedText, dstart, deletedText, insertedText);

        }

        return source;
    }

}
