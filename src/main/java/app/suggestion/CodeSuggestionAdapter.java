/*
 * Drives code completion for the editor. runSuggestionTask copies the editor text and caret into a
 * background task picked by the language code, and sets isFiltering. applyFilterResult clears
 * isFiltering and then either empties and hides the list or runs a SuggestionFilter over the
 * request text. A clicked row goes through pickSuggestion, which calls insertSuggestion to put the
 * suggestion in place of the typed prefix, then calls recordRecentSuggestion to move it to the
 * front of its category's history and write usageMap to dataFile. positionPopup places the
 * RecyclerView below or above the caret line, and hidePopup and onTouch close it.
 */
package app.suggestion;

import app.misc.FlaggedText;

import app.editor.EditorFragment;

import app.editor3.LayoutIndex;

import app.dispatchers.AppUtils;

import common.CallbackAdapter;
import stores.StoreHolder;

import android.text.TextWatcher;

import app.suggestionlist.SuggestionAdapter;

import app.toolbar.EditorLanguage;
import app.toolbar.ToolbarState;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.Layout;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Offers code suggestions for the editor and owns the popup list. Language codes are 1 = HTML, 2 =
 * CSS, 3 = JS and 4 = none; toLanguageCode, setMatchToolbarLanguage and runSuggestionTask must agree on
 * them.
 */
public final class CodeSuggestionAdapter implements Filterable, View.OnTouchListener {
    public static String keywordLabel;
    public static String snippetLabel;
    public static boolean filePathEnabled;
    public static boolean bootstrapEnabled;
    public static boolean fontAwesomeEnabled;
    /**
     * Static, so all instances share it. runSuggestionTask starts a BackgroundTask to fill it
     * whenever it is still null in JS mode.
     */
    public static ArrayList jsSuggestionCache;
    public static HashMap tagSuggestions;
    public static HashMap attributeSuggestions;
    public Context context;
    public CodeEditor codeEditor;
    public EditorToolbar editorToolbar;
    public Object suggestionSource;
    /**
     * Language code as listed in the class comment. The value 4 makes runSuggestionTask return at
     * once.
     */
    public int language;
    public ArrayList suggestions;
    public ArrayList filteredSuggestions;
    public SuggestionAdapter adapter;
    /**
     * Maps a SuggestionType category to a list of displayed texts, most recent first.
     * recordRecentSuggestion serializes the whole map to dataFile.
     */
    public HashMap usageMap;
    public File dataFile;
    public StoreHolder callback;
    /**
     * -1 means not computed yet. getIconSizePx fills it on first use and returns the cached value
     * after that.
     */
    public int iconSizePx = -1;
    public Editor editor;
    public boolean matchToolbarLanguage;
    public boolean isDisplayed;
    public SuggestionAdapter verticalAdapter;
    public SuggestionAdapter horizontalAdapter;
    public RecyclerView recyclerView;
    public boolean anchorAbove;
    public LinearLayoutManager layoutManager;
    /**
     * True after positionPopup lays the list out reversed above the cursor, false after it lays it
     * out below.
     */
    public boolean scrolledToCursor;
    public TextWatcher textWatcher;
    public boolean isSuggestionEnabled;
    /**
     * While set, positionPopup leaves the list where it is, and hidePopup restores the toolbar's
     * visible state.
     */
    public boolean isTypeFixed;
    public boolean suppressFilter;
    /**
     * Once set, applyFilterResult does not ask the activity to load Font Awesome classes again for
     * this adapter.
     */
    public boolean fontAwesomeHinted;
    public boolean filterPending;
    public boolean dirty;
    /**
     * The last request that applyFilterResult passed on to a SuggestionFilter.
     */
    public SuggestionContext state;
    /** Set once the usage history has been read. */
    public boolean isInitialized;
    /** True from the start of a suggestion task until its result is applied. */
    public boolean isFiltering;
    /** The suggestion task last started. */
    public Object pendingTask;
    /** Told when a row of the list is clicked (the adapter's rows hand it on). */
    public CallbackAdapter clickListener;

    /**
     * Static entry point for a finished request. isFiltering is cleared first so it drops on every
     * path, including the disabled and empty cases that just empty the list, hide it and notify
     * the adapter.
     */
    public static void applyFilterResult(CodeSuggestionAdapter adapter, SuggestionContext request) {
        adapter.isFiltering = false;
        if (!request.enabled) {
            adapter.suggestions.clear();
            adapter.hidePopup();
            adapter.adapter.notifyDataSetChanged();
            return;
        }
        String text = request.text;
        // Text that is blank after trimming, or that is exactly "not_set", gets the same treatment
        // as a disabled request and clears the list.
        if (!text.trim().isEmpty() && !text.equals("not_set")) {
            boolean applySuggestions = false;
            if (fontAwesomeEnabled) {
                // Only when Font Awesome support is on, the request is a class attribute, no Font
                // Awesome classes are loaded yet and the trimmed query is "i" in either case, this
                // asks the hosting EditorActivity to load them.
                if (request.category == SuggestionType.HTML_class_attribute) {
                    List classes = EditorActivity.fontAwesomeSuggestions;
                    if (classes == null || classes.isEmpty()) {
                        String trimmedQuery = request.query.trim();
                        applySuggestions = trimmedQuery.equalsIgnoreCase("i");
                        if (applySuggestions) {
                            if (!adapter.fontAwesomeHinted) {
                                StoreHolder localHost = adapter.callback;
                                if (localHost != null) {
                                    adapter.fontAwesomeHinted = true;
                                    // callback.target must be an EditorFragment here. The load is
                                    // requested only when its activity is an EditorActivity.
                                    EditorFragment host = (EditorFragment) localHost.target;
                                    if (host.getActivity() instanceof EditorActivity) {
                                        ((EditorActivity) host.getActivity()).runAsyncTask(SuggestionType.FONT_AWESOME_CLASS);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            adapter.state = request;
            SuggestionFilter sf = new SuggestionFilter(adapter);
            sf.filter(text);
            return;
        }
        adapter.suggestions.clear();
        adapter.hidePopup();
        adapter.adapter.notifyDataSetChanged();
    }

    /**
     * Maps by the enum's ordinal, so reordering the EditorLanguage constants changes the result.
     * The first three constants give 1, 2 and 3, and any other gives 4.
     */
    public static int toLanguageCode(EditorLanguage language) {
        switch (language.ordinal()) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Replaces the prefix that ends at the caret. The caret at 10 with current "div" gives start
     * 7, so characters 7 to 10 are replaced. current must be the text just before the caret.
     */
    public final void insertSuggestion(CodeSuggestionModel model, String current) {
        int start;
        // Raised before the editor text is changed. This method never lowers it again.
        this.suppressFilter = true;
        String template = model.getInsertedText();
        CodeEditor activeEditor = this.codeEditor;
        int caret = activeEditor.getSelectionStart();
        start = caret - current.length();
        boolean isColorPicker = model.getSuggestionType() ==
                CodeSuggestionModel.SuggestionType.COLOR_PICKER;
        // A color picker entry inserts no text. With a callback, it opens the fragment's picker on
        // its selectedColor and deletes the typed prefix. Without a callback, the editor is left
        // as it is.
        if (isColorPicker) {
            if (this.callback != null) {
                EditorFragment fragment = (EditorFragment) this.callback.target;
                fragment.showColorPicker(Boolean.TRUE, fragment.selectedColor);
                try {
                    Editable editable = activeEditor.getText();
                    editable.replace(start, caret, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        Editor e = this.editor;
        String userTabSpacing = e.getUserTabSpacing();
        String key = "auto_indent";
        // The same auto_indent preference decides both whether the caret line's indentation is
        // copied and the flag that parseTemplate receives. It defaults to true.
        boolean autoIndent = e.preferences.getBoolean(key, true);
        String indent = "";
        if (e.preferences.getBoolean(key, true)) {
            CharSequence intext = activeEditor.getText();
            int pos = activeEditor.getSelectionStart() - 1;
            int selEnd = activeEditor.getSelectionEnd();
            // pos starts just before the selection start, so empty text or an out-of-range pos
            // skips indentation and leaves indent as "".
            boolean usable = pos >= -1 && intext.length() >= 1 && pos < intext.length();
            if (usable) {
                try {
                    char ch = 0;
                    // Walks back to the previous newline. pos ends on that newline, or on -1 at
                    // the start of the text, so pos + 1 is the first character of the caret's
                    // line.
                    for (; pos > -1; pos--) {
                        ch = intext.charAt(pos);
                        if (ch == '\n') {
                            break;
                        }
                    }
                    if (pos >= -1) {
                        int lineStart = pos + 1;
                        int indentEnd = lineStart;
                        // Stops at the selection end, so a caret inside the indentation copies
                        // only the whitespace before it. For "    foo" with the caret after "foo",
                        // indent is four spaces.
                        for (; indentEnd < selEnd; indentEnd++) {
                            ch = intext.charAt(indentEnd);
                            if (ch == ' ') {
                                continue;
                            }
                            if (ch == '\t') {
                                continue;
                            }
                            break;
                        }
                        indent = indent + intext.subSequence(lineStart, indentEnd);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // The template is expanded with the user's tab spacing and the copied indent. res.count is
        // then used as the caret offset inside the inserted text.
        FlaggedText res = AppUtils.parseTemplate(template, userTabSpacing, indent, autoIndent);
        activeEditor.getText().replace(start, caret, res.text);
        // With start 7 and res.count 4, the caret lands at 11, so it can sit inside the inserted
        // text rather than only at its end.
        int cursorPos = start + res.count;
        activeEditor.setSelection(cursorPos);
    }

    /**
     * Keeps a move-to-front history capped at 15 entries for JS suggestions and 3 for all others.
     * With cap 3, picking d on [a, b, c] gives [d, a, b], and picking b on [a, b, c] gives [b, a,
     * c].
     */
    public final void recordRecentSuggestion(CodeSuggestionModel model, SuggestionType category) {
        try {
            List list = (List) this.usageMap.get(category);
            if (list == null) {
                list = new ArrayList();
            }
            boolean jsMode = model.getSuggestionType() ==
                    CodeSuggestionModel.SuggestionType.JS;
            String displayText = model.getDisplayedText();
            // Any earlier copy of the text is removed first, so an entry is never listed twice and
            // the cap check sees the shortened size.
            list.remove(displayText);
            int cap = jsMode ? 15 : 3;
            if (list.size() >= cap) {
                list.remove(cap - 1);
            }
            list.add(0, displayText);
            this.usageMap.put(category, list);
            // The whole map is rewritten on every pick. A failed write is only logged, and the
            // in-memory history keeps the update.
            try (FileOutputStream fos = new FileOutputStream(this.dataFile);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(this.usageMap);
            } catch (Exception writeErr) {
                writeErr.printStackTrace();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Does nothing for code 4. JS (3) uses SuggestionTask with a TextSnippet of the full text and
     * the selection end. Every other code uses SuggestionTask2. pendingTask always points at the
     * newest task.
     */
    public final void runSuggestionTask() {
        int lang = this.language;
        if (lang == 4) {
            return;
        }
        CodeEditor ce = this.codeEditor;
        if (lang == 3) {
            if (jsSuggestionCache == null) {
                BackgroundTask bt = new BackgroundTask(0);
                // Tasks hold the adapter through a WeakReference, so a running task does not keep
                // it reachable.
                bt.target = new WeakReference<>(this);
                bt.execute(new String[]{""});
            }
            SuggestionTask task = new SuggestionTask();
            task.hostRef = new WeakReference<>(this);
            String page = ce.getText().toString();
            int caret = ce.getSelectionEnd();
            TextSnippet snippet = new TextSnippet();
            snippet.text = page;
            snippet.offset = caret;
            this.pendingTask = task;
            this.isFiltering = true;
            task.execute(new TextSnippet[]{snippet});
        } else {
            SuggestionTask2 task = new SuggestionTask2();
            task.owner = new WeakReference<>(this);
            String source = ce.getText().toString();
            int caret = ce.getSelectionEnd();
            TokenInfo tokenInfo = new TokenInfo();
            // This empty tagName is overwritten below with the file path. tokenStart carries the
            // language code, not an offset, and tokenEnd carries the caret.
            tokenInfo.tagName = "";
            tokenInfo.token = source;
            tokenInfo.tokenStart = this.language;
            tokenInfo.tokenEnd = caret;
            tokenInfo.tagName = this.editor.getEditorFilePath();
            this.pendingTask = task;
            this.isFiltering = true;
            task.execute(new TokenInfo[]{tokenInfo});
        }
    }

    /**
     * The toolbar language wins whenever a toolbar exists. Otherwise a file extension of "css"
     * or "js" selects that language, and any other name, null or failure gives HTML.
     */
    public final EditorLanguage getToolbarLanguage() {
        EditorLanguage result = EditorLanguage.HTML;
        EditorToolbar toolbar = this.editorToolbar;
        if (toolbar != null) {
            return toolbar.getToolbarLanguage();
        }
        try {
            String name = this.editor.getEditorFileName();
            switch (AppUtils.getFileExtension(name, true).toLowerCase().trim()) {
                case "css":
                    result = EditorLanguage.CSS;
                    break;
                case "js":
                    result = EditorLanguage.JS;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts 36 dp to pixels against the 160 dpi baseline and truncates the result. 480 dpi
     * gives a scale of 3.0 and 108 px. context must be set before the first call.
     */
    public final int getIconSizePx() {
        int cachedSize = this.iconSizePx;
        if (cachedSize != -1) {
            return cachedSize;
        }
        int densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        float scale = densityDpi / 160.0f;
        this.iconSizePx = (int) (36 * scale);
        return this.iconSizePx;
    }

    /**
     * A row of the list was clicked: its suggestion replaces the typed prefix, is recorded as
     * recently used and the list closes.
     */
    public final void pickSuggestion(int position) {
        if (position == RecyclerView.NO_POSITION || position >= this.suggestions.size()) {
            return;
        }
        // Inserts first, records the pick as recent second and hides the list last, using the
        // prefix and kind stored on the list adapter.
        CodeSuggestionModel model = (CodeSuggestionModel) this.suggestions.get(position);
        insertSuggestion(model, this.adapter.prefix);
        recordRecentSuggestion(model, this.adapter.suggestionKind);
        hidePopup();
    }

    /** Open suggestions close on any tap in the editor; the editor still handles the touch. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch for the editor to handle as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && this.isDisplayed) {
            hidePopup();
        }
        return false;
    }

    @Override
    public final Filter getFilter() {
        return new SuggestionFilter(this);
    }

    public final void hidePopup() {
        // Only a change from a visible list hides it and touches the toolbar. The toolbar's
        // temporary state is set back to VISIBLE only while isTypeFixed is set and the toolbar
        // reports VISIBLE.
        if (this.recyclerView.getVisibility() != View.INVISIBLE) {
            this.recyclerView.setVisibility(View.INVISIBLE);
            if (this.isTypeFixed) {
                EditorToolbar toolbar = this.editorToolbar;
                if (toolbar != null) {
                    if (toolbar.getState() == ToolbarState.VISIBLE) {
                        toolbar.setTempToolbarState(ToolbarState.VISIBLE);
                    }
                }
            }
            // Runs only when the list was visible. isDisplayed is cleared in every case.
            this.codeEditor.requestFocus();
        }
        this.isDisplayed = false;
    }

    /**
     * A call that matches the current state does nothing, so this method never adds textWatcher
     * twice. Disabling also closes an open list.
     */
    public final void setEnabled(boolean wantWatching) {
        if (this.isSuggestionEnabled == wantWatching) {
            return;
        }
        this.isSuggestionEnabled = wantWatching;
        if (wantWatching) {
            try {
                this.codeEditor.addTextChangedListener(this.textWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.codeEditor.removeTextChangedListener(this.textWatcher);
            } catch (Exception err) {
                err.printStackTrace();
            }
            if (this.isDisplayed) {
                hidePopup();
            }
        }
    }

    public final void positionPopup() {
        Editor ed = this.editor;
        CodeEditor ce = this.codeEditor;
        // While isTypeFixed is set, the popup keeps its current position.
        if (this.isTypeFixed) {
            return;
        }
        try {
            // x comes from lineRectCache, keyed by the caret's character index. On a miss, it is
            // taken from Layout.getPrimaryHorizontal and stored. If that fails, x falls back to 0
            // for this call and nothing is cached.
            int index = ce.getSelectionStart();
            LayoutIndex indices = ce.getLineHandler();
            SparseArray<Float> cache = indices.lineRectCache;
            Float cachedX = cache.get(index);
            float px;
            if (cachedX != null) {
                px = cachedX.floatValue();
            } else {
                try {
                    Layout l = indices.editor.getLayout();
                    px = l.getPrimaryHorizontal(index);
                    cache.put(index, px);
                } catch (Exception e) {
                    e.printStackTrace();
                    px = 0;
                }
            }
            int x = (int) px;
            int line = ce.getCursorRowIndex();
            int top = indices.lineTop(line);
            int bottom = indices.lineBottom(line);
            Point loc = new Point();
            loc.x = x;
            // The default y is the bottom of the caret line in view coordinates, so the list
            // starts just under the line.
            loc.y = bottom - ed.getEditorScrollY();
            int scrollY = ce.getScrollY();
            int boxHeight = ce.getHeight();
            ConstraintLayout constraintParent = (ConstraintLayout) this.recyclerView.getParent();
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(constraintParent);
            // With an editor 1000 px tall, a line top 600 px below the scroll position is over the
            // 500 px half, so the list goes above the cursor.
            int cursorDy = top - scrollY;
            int halfBox = boxHeight / 2;
            // Show the list above the cursor when the cursor is in the lower half of the editor.
            boolean belowHalf = cursorDy > halfBox;
            if (belowHalf) {
                // The opposite side is cleared first, so the list is never pinned to both edges.
                constraints.clear(this.recyclerView.getId(), ConstraintSet.TOP);
                constraints.connect(this.recyclerView.getId(), ConstraintSet.BOTTOM, constraintParent.getId(), ConstraintSet.BOTTOM);
                constraints.applyTo(constraintParent);
                // Above the cursor, the list's bottom meets the line top. The reversed layout
                // draws item 0 at the bottom, next to the cursor.
                loc.y = top - ed.getEditorScrollY() - this.recyclerView.getHeight();
                this.layoutManager.setReverseLayout(true);
                this.recyclerView.scrollToPosition(0);
                this.scrolledToCursor = true;
            } else {
                constraints.clear(this.recyclerView.getId(), ConstraintSet.BOTTOM);
                constraints.connect(this.recyclerView.getId(), ConstraintSet.TOP, constraintParent.getId(), ConstraintSet.TOP);
                constraints.applyTo(constraintParent);
                this.layoutManager.setReverseLayout(false);
                // Both branches reset to item 0 so the first suggestion is in view after every
                // reposition.
                this.recyclerView.scrollToPosition(0);
                this.scrolledToCursor = false;
            }
            int boxWidth = ce.getWidth();
            int listRight = loc.x + this.recyclerView.getWidth();
            // Clamps the list against the right edge. With an editor 1080 px wide, x 900 and a
            // list 400 px wide, the right edge would be at 1300, so x becomes 680.
            if (listRight >= boxWidth) {
                loc.x = boxWidth - this.recyclerView.getWidth();
            }
            this.recyclerView.setX(loc.x);
            this.recyclerView.setY(loc.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A call that matches the current mode does nothing. In toolbar mode, a name with no known
     * extension yields HTML (1). In file mode, it yields 4, which makes runSuggestionTask do
     * nothing.
     */
    public final void setMatchToolbarLanguage(boolean hybridMode) {
        if (this.matchToolbarLanguage == hybridMode) {
            return;
        }
        if (hybridMode) {
            EditorLanguage lang = getToolbarLanguage();
            this.language = toLanguageCode(lang);
        } else {
            String editorName = this.editor.getEditorFileName();
            String ext = AppUtils.getFileExtension(editorName, true);
            // The extension is lowercased and trimmed, so "CSS" gives 2 and "HTM" gives 1.
            switch (ext.toLowerCase().trim()) {
                case "js":
                    this.language = 3;
                    break;
                case "css":
                    this.language = 2;
                    break;
                case "html":
                case "xhtml":
                case "htm":
                case "mhtml":
                    this.language = 1;
                    break;
                default:
                    this.language = 4;
                    break;
            }
        }
        this.matchToolbarLanguage = hybridMode;
    }
}
