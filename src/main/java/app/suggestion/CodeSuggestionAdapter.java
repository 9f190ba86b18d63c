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
import android.view.ViewParent;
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
    public static ArrayList jsSuggestionCache;
    public static HashMap tagSuggestions;
    public static HashMap attributeSuggestions;
    public Context context;
    public CodeEditor codeEditor;
    public EditorToolbar editorToolbar;
    public Object suggestionSource;
    public int language;
    public ArrayList suggestions;
    public ArrayList filteredSuggestions;
    public SuggestionAdapter adapter;
    public HashMap usageMap;
    public File dataFile;
    public StoreHolder callback;
    public int iconSizePx = -1;
    public Editor editor;
    public boolean matchToolbarLanguage;
    public boolean isDisplayed;
    public SuggestionAdapter verticalAdapter;
    public SuggestionAdapter horizontalAdapter;
    public RecyclerView recyclerView;
    public boolean anchorAbove;
    public LinearLayoutManager layoutManager;
    public boolean scrolledToCursor;
    public TextWatcher textWatcher;
    public boolean isSuggestionEnabled;
    public boolean isTypeFixed;
    public boolean suppressFilter;
    public boolean fontAwesomeHinted;
    public boolean filterPending;
    public boolean dirty;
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
     * Empty or disabled requests clear the list and hide the popup. Any other request is passed to
     * the filter, which runs asynchronously.
     */
    public static void applyFilterResult(CodeSuggestionAdapter adapter, SuggestionContext request) {
        adapter.isFiltering = false;
        if (!request.enabled) {
            adapter.suggestions.clear();
            adapter.hidePopup();
            adapter.adapter.notifyDataSetChanged();
            return;
        }
        String lowerName = request.text;
        // A blank text or the literal "not_set" counts as no request.
        if (!lowerName.trim().isEmpty() && !lowerName.equals("not_set")) {
            boolean applySuggestions = false;
            if (fontAwesomeEnabled) {
                SuggestionType htmlClassType = SuggestionType.HTML_class_attribute;
                // Asks once per adapter for Font Awesome classes. This happens only in a class
                // attribute, while the class list is null or empty, and when the query is "i" in
                // any case.
                if (request.category == htmlClassType) {
                    List t = EditorActivity.fontAwesomeSuggestions;
                    if (t == null || t.isEmpty()) {
                        String trimmedQuery = request.query.trim();
                        String lower = "i";
                        applySuggestions = trimmedQuery.equalsIgnoreCase(lower);
                        if (applySuggestions) {
                            if (!adapter.fontAwesomeHinted) {
                                StoreHolder localHost = adapter.callback;
                                if (localHost != null) {
                                    adapter.fontAwesomeHinted = true;
                                    SuggestionType faType = SuggestionType.FONT_AWESOME_CLASS;
                                    EditorFragment host = (EditorFragment) localHost.target;
                                    if (host.getActivity() instanceof EditorActivity) {
                                        ((EditorActivity) host.getActivity()).runAsyncTask(faType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Stored before filtering so the filter can read the request that started it.
            adapter.state = request;
            SuggestionFilter sf = new SuggestionFilter(adapter);
            sf.filter(lowerName);
            return;
        }
        adapter.suggestions.clear();
        adapter.hidePopup();
        adapter.adapter.notifyDataSetChanged();
    }

    /**
     * Depends on the declaration order of EditorLanguage. Reordering its constants changes the
     * codes, and every ordinal past 2 maps to 4.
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
     * current must be the text just before the caret. With the caret at 10 and current "di",
     * characters 8 to 10 are replaced.
     */
    public final void insertSuggestion(CodeSuggestionModel model, String current) {
        int start;
        // Raised before any edit below. This method never lowers it.
        this.suppressFilter = true;
        String template = model.getInsertedText();
        CodeEditor activeEditor = this.codeEditor;
        int selectionEnd = activeEditor.getSelectionStart();
        start = selectionEnd - current.length();
        boolean isColorPicker = model.getSuggestionType() ==
                CodeSuggestionModel.SuggestionType.COLOR_PICKER;
        // The typed prefix is deleted only when a picker host exists. The method returns either
        // way, without inserting the template.
        if (isColorPicker) {
            if (this.callback != null) {
                Boolean doubleHex = Boolean.TRUE;
                EditorFragment ef = (EditorFragment) this.callback.target;
                ef.showColorPicker(doubleHex, ef.selectedColor);
                try {
                    Editable editable = activeEditor.getText();
                    String empty = "";
                    editable.replace(start, selectionEnd, empty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        Editor e = this.editor;
        String userTabSpacing = e.getUserTabSpacing();
        String key = "auto_indent";
        boolean autoIndent = e.preferences.getBoolean(key, true);
        String preview = "";
        // Collects the leading spaces and tabs of the caret's line, so the template can be
        // indented to match.
        if (e.preferences.getBoolean(key, true)) {
            CharSequence intext = activeEditor.getText();
            int start0 = activeEditor.getSelectionStart() - 1;
            int end0 = activeEditor.getSelectionEnd();
            boolean usable = start0 >= -1 && intext.length() >= 1 && start0 < intext.length();
            if (usable) {
                try {
                    char ch = 0;
                    char newLine = '\n';
                    int guard = -1;
                    // Walks back to the previous newline, or to -1 at the start of the text. The
                    // line then starts one past that point.
                    for (; start0 > guard; start0--) {
                        ch = intext.charAt(start0);
                        if (ch == newLine) {
                            break;
                        }
                    }
                    if (start0 >= -1) {
                        int lineStart = start0 + 1;
                        int end1 = lineStart;
                        // Stops at the selection end, so a caret inside the indentation copies
                        // only the whitespace before it. For "    foo" with the caret after "foo",
                        // preview is four spaces.
                        for (; end1 < end0; end1++) {
                            ch = intext.charAt(end1);
                            boolean blank = ch == ' ';
                            if (blank) {
                                continue;
                            }
                            char tab = '\t';
                            boolean skip = ch == tab;
                            if (skip) {
                                continue;
                            }
                            break;
                        }
                        CharSequence indentSlice = intext.subSequence(lineStart, end1);
                        preview = preview + indentSlice;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        FlaggedText res = AppUtils.parseTemplate(template, userTabSpacing, preview, autoIndent);
        Editable insertArea = activeEditor.getText();
        String inserted = res.text;
        insertArea.replace(start, selectionEnd, inserted);
        // res.count is the caret offset inside the inserted text, counted from the replaced start.
        int cursorPos = start + res.count;
        activeEditor.setSelection(cursorPos);
    }

    /**
     * Keeps a most-recent-first list per category. JS suggestions keep up to 15 entries and all
     * others keep 3.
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
            // Removing the entry first means choosing it again moves it to the front instead of
            // duplicating it.
            list.remove(displayText);
            int maxCount = 15;
            int fallback = 3;
            int cap = jsMode ? maxCount : fallback;
            int listSize = list.size();
            if (listSize >= cap) {
                int last = cap - 1;
                // An int argument selects List.remove(int), so this drops by position, not by
                // value.
                list.remove(last);
            }
            String phrase = model.getDisplayedText();
            int slot = 0;
            list.add(slot, phrase);
            this.usageMap.put(category, list);
            // The whole map is rewritten with Java serialization on every pick, so all keys and
            // lists must be serializable. A failed write is only logged and the in-memory map
            // keeps the change.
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
     * Does nothing for code 4. Background tasks hold weak references, so they do not keep this
     * adapter alive.
     */
    public final void runSuggestionTask() {
        int lang = this.language;
        int none = 4;
        if (lang == none) {
            return;
        }
        CodeEditor ce = this.codeEditor;
        int js = 3;
        if (lang == js) {
            // The JS cache is loaded at most once while it is null. The suggestion task below
            // starts at once and does not wait for it.
            if (jsSuggestionCache == null) {
                BackgroundTask bt = new BackgroundTask(0);
                bt.target = new WeakReference<>(this);
                String seed = "";
                bt.execute(new String[]{seed});
            }
            SuggestionTask task = new SuggestionTask();
            task.hostRef = new WeakReference<>(this);
            // Passes a String snapshot, so the background task never reads the live Editable.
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
            int mode = this.language;
            int caret = ce.getSelectionEnd();
            TokenInfo tokenInfo = new TokenInfo();
            tokenInfo.tagName = "";
            tokenInfo.token = source;
            tokenInfo.tokenStart = mode;
            tokenInfo.tokenEnd = caret;
            String path = this.editor.getEditorFilePath();
            tokenInfo.tagName = path;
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

    public final int getIconSizePx() {
        int cachedSize = this.iconSizePx;
        // Only -1 means not yet computed. Any other value, including 0, is returned as cached.
        boolean cached = cachedSize != -1;
        if (cached) {
            return cachedSize;
        }
        int densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        float baseDensity = 160.0f;
        // Converts 36 dp to pixels with truncation. At 480 dpi the scale is 3, giving 108 px.
        float scale = (float) densityDpi / baseDensity;
        int basePx = 36;
        float scaled = (float) basePx * scale;
        this.iconSizePx = (int) scaled;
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
        CodeSuggestionModel model = (CodeSuggestionModel) this.suggestions.get(position);
        insertSuggestion(model, this.adapter.prefix);
        recordRecentSuggestion(model, this.adapter.suggestionKind);
        hidePopup();
    }

    /** Open suggestions close on any tap in the editor; the editor still handles the touch. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && this.isDisplayed) {
            hidePopup();
        }
        return false;
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new filter instance.
        return new SuggestionFilter(this);
    }

    public final void hidePopup() {
        // INVISIBLE rather than GONE keeps the list's measured size, which positionPopup reads
        // through getHeight and getWidth.
        int invisible = View.INVISIBLE;
        int state = this.recyclerView.getVisibility();
        if (state != invisible) {
            this.recyclerView.setVisibility(invisible);
            if (this.isTypeFixed) {
                EditorToolbar toolbar = this.editorToolbar;
                if (toolbar != null) {
                    ToolbarState ts = toolbar.getState();
                    ToolbarState visible = ToolbarState.VISIBLE;
                    if (ts == visible) {
                        toolbar.setTempToolbarState(visible);
                    }
                }
            }
            // Runs only when the list was visible. isDisplayed is cleared in every case.
            this.codeEditor.requestFocus();
        }
        this.isDisplayed = false;
    }

    public final void setEnabled(boolean wantWatching) {
        // Repeated calls with the same value do nothing. The flag changes before the listener
        // call, so a failed add still counts as attached.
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
            int index = ce.getSelectionStart();
            LayoutIndex indices = ce.getLineHandler();
            SparseArray<Float> cache = indices.lineRectCache;
            // Horizontal offsets are cached by character index. When the layout fails, x falls
            // back to 0.
            Float cachedX = cache.get(index);
            float px;
            if (cachedX != null) {
                px = cachedX.floatValue();
            } else {
                try {
                    Layout l = indices.editor.getLayout();
                    px = l.getPrimaryHorizontal(index);
                    cache.put(index, px);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    px = 0;
                }
            }
            int x = (int) px;
            CodeEditor codeEditor = this.codeEditor;
            int line = codeEditor.getCursorRowIndex();
            int top = indices.lineTop(line);
            int bottom = indices.lineBottom(line);
            Point loc = new Point();
            loc.x = x;
            int slack = ed.getEditorScrollY();
            // By default the list sits just under the caret line, in editor-scroll coordinates.
            loc.y = bottom - slack;
            int scrollY = ce.getScrollY();
            int boxHeight = ce.getHeight();
            ViewParent parentVp = this.recyclerView.getParent();
            ConstraintLayout constraintParent = (ConstraintLayout) parentVp;
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(constraintParent);
            // For example, with a height of 1000, a line top of 700 and a scroll of 100, cursorDy
            // is 600, which is above the 500 midpoint.
            int cursorDy = top - scrollY;
            int halfBox = boxHeight / 2;
            // Show the list above the cursor when the cursor is in the lower half of the editor.
            boolean belowHalf = cursorDy > halfBox;
            if (belowHalf) {
                // ConstraintSet uses 3 for TOP and 4 for BOTTOM. The opposite side is cleared
                // first, so the list is never pinned to both edges.
                int topSideType = 3;
                int viewId = this.recyclerView.getId();
                constraints.clear(viewId, topSideType);
                int viewId2 = this.recyclerView.getId();
                int bottomSideType = 4;
                int parentId = constraintParent.getId();
                int parentSide = 4;
                constraints.connect(viewId2, bottomSideType, parentId, parentSide);
                constraints.applyTo(constraintParent);
                int slackInner = ed.getEditorScrollY();
                // Places the list so its bottom edge meets the top of the caret line.
                loc.y = top - slackInner - this.recyclerView.getHeight();
                this.layoutManager.setReverseLayout(true);
                this.recyclerView.scrollToPosition(0);
                this.scrolledToCursor = true;
            } else {
                int bottomSideType = 4;
                int topSideType = 3;
                int viewId0 = this.recyclerView.getId();
                constraints.clear(viewId0, bottomSideType);
                int viewId1 = this.recyclerView.getId();
                int parentId = constraintParent.getId();
                int parentSide = 3;
                constraints.connect(viewId1, topSideType, parentId, parentSide);
                constraints.applyTo(constraintParent);
                boolean top0 = false;
                this.layoutManager.setReverseLayout(top0);
                int zero = 0;
                this.recyclerView.scrollToPosition(zero);
                this.scrolledToCursor = top0;
            }
            int boxWidth = ce.getWidth();
            int listLeft = loc.x + this.recyclerView.getWidth();
            // If the list would pass the editor's right edge, it is aligned to end at that edge.
            if (listLeft >= boxWidth) {
                int widthDelta = boxWidth - this.recyclerView.getWidth();
                loc.x = widthDelta;
            }
            float fx = loc.x;
            this.recyclerView.setX(fx);
            float fy = loc.y;
            this.recyclerView.setY(fy);
        } catch (Exception e0) {
            e0.printStackTrace();
        }
    }

    public final void setMatchToolbarLanguage(boolean hybridMode) {
        // Does nothing when the mode is unchanged.
        if (this.matchToolbarLanguage == hybridMode) {
            return;
        }
        if (hybridMode) {
            EditorLanguage lang = getToolbarLanguage();
            this.language = toLanguageCode(lang);
        } else {
            String editorName = this.editor.getEditorFileName();
            boolean uppercase = true;
            String ext = AppUtils.getFileExtension(editorName, uppercase);
            // The extension is lowercased and trimmed before matching, so "JS " matches "js".
            // Unknown extensions give 4, which turns suggestions off.
            String lowered = ext.toLowerCase();
            String trimmed = lowered.trim();
            switch (trimmed) {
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
