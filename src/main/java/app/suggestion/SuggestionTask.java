/*
 * Works out JavaScript code suggestions for the text just before the cursor on a background
 * thread, then hands them to the adapter on the UI thread. doInBackground reads only the first
 * snippet and scans backwards from its offset. It stops unless a letter precedes the cursor and
 * the cursor lies outside a quoted string. Otherwise it extracts the expression being typed and
 * classifies it as a top-level word, a member of a call result or a member of a named object. It
 * resolves that class to key names through the adapter's static tagSuggestions and
 * attributeSuggestions maps and copies the matching items. Every rejection returns an inactive
 * SuggestionContext with an empty filter and a null type.
 */
package app.suggestion;

import android.os.AsyncTask;

import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.ide.code_suggestion.model.JSModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.EditorTextUtils;

public final class SuggestionTask extends AsyncTask<TextSnippet, Void, SuggestionContext> {
    /**
     * Must be assigned before the task finishes, because onPostExecute calls get() on it; being
     * weak, it lets the adapter be collected while the task runs, and then the result is dropped.
     */
    public WeakReference<CodeSuggestionAdapter> hostRef;

    /**
     * Walks backwards from startIndex - 1 to the start of the line, adding one per bracket1 and
     * subtracting one per bracket2, and reports whether the totals match. For example, "alert(doc"
     * with startIndex at its end counts 1, so it returns false. Only totals are compared, so ")("
     * also counts as balanced. An empty string returns false.
     */
    public static boolean isBalanced(char bracket1, char bracket2, int startIndex, String str) {
        if (!str.isEmpty()) {
            int count = 0;
            for (int i = startIndex - 1; i >= 0; i--) {
                char symbol = str.charAt(i);
                if (symbol == bracket1) {
                    count++;
                }
                if (symbol == bracket2) {
                    count--;
                }
                if (symbol == '\n') {
                    break;
                }
            }
            return count == 0;
        }
        return false;
    }

    @Override
    public final SuggestionContext doInBackground(TextSnippet[] snippets) {
        // Sentinel filter text, kept whenever no branch below assigns a member or word prefix.
        String stringToFilter = "not_set";
        TextSnippet snippet = snippets[0];
        String live_text = snippet.text;
        ArrayList<String> keysToFilter = new ArrayList<>();
        // keys aliases keysToFilter, so adding "MAIN" to keysToFilter in the top-level case also
        // fills keys.
        List<String> keys = keysToFilter;
        int live_cursorPos = snippet.offset;
        SuggestionContext finalResult;
        try {
            if (live_cursorPos > 0) {
                int index = live_cursorPos - 1;
                // The character just before the cursor must be a letter; a dot, digit or space
                // ends suggestions at once. A cursor at offset 0 falls through to the final
                // inactive return instead.
                if (!Character.isLetter(live_text.charAt(index))) {
                    return new SuggestionContext(false, "", null, "");
                }
                if (!live_text.isEmpty()) {
                    // Count single quotes back to the tag start or the line start
                    int singleQuotes = 0;
                    for (int i = index; i >= 0; i--) {
                        char symbol = live_text.charAt(i);
                        if (symbol == '\'') {
                            singleQuotes++;
                        }
                        if (symbol == '<' || symbol == '\n') {
                            break;
                        }
                    }
                    // An odd count means the cursor sits inside a single-quoted string, e.g. "x =
                    // 'ab" has one quote, so nothing is suggested there.
                    if (singleQuotes % 2 == 0 && !live_text.isEmpty()) {
                        // Count double quotes back to the tag start or the line start
                        int doubleQuotes = 0;
                        for (int i = index; i >= 0; i--) {
                            char symbol = live_text.charAt(i);
                            if (symbol == '"') {
                                doubleQuotes++;
                            }
                            if (symbol == '<' || symbol == '\n') {
                                break;
                            }
                        }
                        if (doubleQuotes % 2 == 0) {
                            String currentLine;
                            try {
                                if (!live_text.isEmpty()) {
                                    // start walks back from the character before the cursor until
                                    // a space, newline, ';', '=', '!' or a second dot. The
                                    // stopping character stays in the substring, because start
                                    // still points at it. For "a = doc.body.st" the walk stops on
                                    // the dot before "body", giving ".body.st".
                                    int dots = 0;
                                    int start = index;
                                    while (true) {
                                        // Running off the start of the text keeps the whole prefix
                                        // from offset 0.
                                        if (start < 0) {
                                            start = 0;
                                            break;
                                        }
                                        char symbol = live_text.charAt(start);
                                        if (symbol == '.') {
                                            dots++;
                                        }
                                        if (symbol == ' ' || dots >= 2 || symbol == '\n' || symbol == ';' || symbol == '='
                                                || symbol == '!') {
                                            break;
                                        }
                                        start--;
                                    }
                                    currentLine = live_text.substring(start, live_cursorPos);
                                    if (currentLine.isEmpty()) {
                                        currentLine = "not_set";
                                    }
                                } else {
                                    currentLine = "not_set";
                                }
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                currentLine = "not_set";
                            }
                            // Matches ')' or ']' directly followed by '.', i.e. member access on a
                            // call or index result such as "get(0).len".
                            Matcher matcherSpace = Pattern.compile("[])]\\.").matcher(currentLine);
                            // object.filter
                            Matcher bracketMatcher = Pattern.compile("(\\w.*)\\.(\\w.*)").matcher(currentLine);
                            Matcher wordMatcher = Pattern.compile("(\\w.*)").matcher(currentLine);
                            String stringToCheck;
                            // 1: top level, 2: member of a call or index result, 3: member of an object
                            int insideOfWhat;
                            if (matcherSpace.find()) {
                                String callExpression;
                                try {
                                    // This second scan reuses index and, unlike the first, does
                                    // not stop at spaces, so arguments such as "f(a, b).x" are
                                    // captured whole.
                                    if (!live_text.isEmpty()) {
                                        int dots = 0;
                                        while (true) {
                                            if (index < 0) {
                                                index = 0;
                                                break;
                                            }
                                            char symbol = live_text.charAt(index);
                                            if (symbol == '.') {
                                                dots++;
                                            }
                                            if (symbol == '=' || dots >= 2 || symbol == '\n' || symbol == ';'
                                                    || symbol == '!') {
                                                break;
                                            }
                                            index--;
                                        }
                                        callExpression = live_text.substring(index, live_cursorPos);
                                        if (callExpression.isEmpty()) {
                                            callExpression = "not_set";
                                        }
                                    } else {
                                        callExpression = "not_set";
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    callExpression = "not_set";
                                }
                                // Group 1 is the identifier plus its opening bracket, and group 2
                                // is the member text after the closing bracket and dot. For
                                // "getItems(0).len" that gives the check key "getItems()" and the
                                // filter "len".
                                Matcher callMatcher = Pattern.compile("(\\w+[(\\[]).*[)\\]]\\.(\\w.*)").matcher(callExpression);
                                if (callMatcher.find()) {
                                    stringToFilter = callMatcher.group(2);
                                    stringToCheck = callMatcher.group(1) + ")";
                                    insideOfWhat = 2;
                                } else {
                                    // A closing bracket followed by a dot that does not fit the
                                    // call shape falls back to the top-level class with an empty
                                    // lookup key.
                                    stringToCheck = "";
                                    insideOfWhat = 1;
                                }
                            } else if (bracketMatcher.find()) {
                                // For ".body.st" the greedy groups give the object "body" and the
                                // filter "st".
                                stringToFilter = bracketMatcher.group(2);
                                stringToCheck = bracketMatcher.group(1);
                                // Is object likely a function, like string.toLowerCase() ?
                                if (currentLine.contains(stringToCheck + "(") || currentLine.contains(stringToCheck + "[")) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                insideOfWhat = 3;
                            } else {
                                if (!wordMatcher.find()) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                // group(0) runs from the first word character to the cursor, e.g.
                                // " docu" yields "docu".
                                stringToFilter = wordMatcher.group(0);
                                // Top-level names are only offered when the line before the cursor
                                // has as many '(' as ')' and as many '[' as ']'.
                                if (!isBalanced('(', ')', live_cursorPos, live_text) || !isBalanced('[', ']', live_cursorPos, live_text)) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                stringToCheck = "MAIN";
                                insideOfWhat = 1;
                            }
                            // The result of ordinal decides the lookup. 0 uses only the "MAIN"
                            // key, 1 and 2 read key names from tagSuggestions under
                            // stringToCheck, and any other value gives no suggestions.
                            int jsTypeConstant = EditorTextUtils.ordinal(insideOfWhat);
                            if (jsTypeConstant != 0) {
                                if (jsTypeConstant != 1 && jsTypeConstant != 2) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                // tagSuggestions maps the object or call key to a list of key
                                // names; the unchecked cast assumes list values, and an absent
                                // entry leaves keys null.
                                keys = (List<String>) CodeSuggestionAdapter.tagSuggestions.get(stringToCheck);
                            } else {
                                keysToFilter.add("MAIN");
                            }
                            // A null key list is rejected unless the expression was a member of a
                            // named object, which gets the fixed list of common types below.
                            if (keys == null) {
                                if (insideOfWhat != 3) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                // Unknown object: offer members of all common types
                                keysToFilter = new ArrayList<>();
                                keys = keysToFilter;
                                keysToFilter.add("boolean");
                                keysToFilter.add("string");
                                keysToFilter.add("array");
                                keysToFilter.add("element_obj");
                                keysToFilter.add("style_obj");
                                keysToFilter.add("event");
                                keysToFilter.add("collection_obj");
                            }
                            // Items are appended in key order, so entries shared by several keys
                            // appear more than once.
                            ArrayList outData = new ArrayList<>();
                            for (String key : keys) {
                                // Keys with no entry in attributeSuggestions are skipped. If none of
                                // them yields items, the result below is empty.
                                List itemsInsideWhat = (List) CodeSuggestionAdapter.attributeSuggestions.get(key);
                                if (itemsInsideWhat != null) {
                                    outData.addAll(itemsInsideWhat);
                                }
                            }
                            if (outData.size() == 0) {
                                return new SuggestionContext(false, "", null, "");
                            }
                            ArrayList<CodeSuggestionModel> finalItemsToSend = new ArrayList<>();
                            Iterator iter = outData.iterator();
                            while (iter.hasNext()) {
                                // A value that is not a JSModel raises ClassCastException, which
                                // the outer catch turns into an inactive result.
                                CodeSuggestionModel model = (JSModel) iter.next();
                                String displayedText = model.getDisplayedText();
                                String insertedText = model.getInsertedText();
                                String shortDesc = model.getShortDesc();
                                String description = model.getDescription();
                                // Each item is copied into a new CodeSuggestionModel tagged JS, so
                                // the result holds new objects rather than the elements of the
                                // shared map lists.
                                finalItemsToSend.add(new CodeSuggestionModel(displayedText, insertedText, shortDesc, description,
                                        CodeSuggestionModel.SuggestionType.JS));
                            }
                            // stringToFilter is the partial word the adapter filters the items by.
                            finalResult = new SuggestionContext(true, stringToFilter, SuggestionType.JS, "");
                            finalResult.items = finalItemsToSend;
                            return finalResult;
                        }
                    }
                }
                return new SuggestionContext(false, "", null, "");
            }
            return new SuggestionContext(false, "", null, "");
        } catch (Exception e) {
            e.printStackTrace();
            finalResult = new SuggestionContext(false, "", null, "");
        }
        return finalResult;
    }

    @Override
    public final void onPostExecute(SuggestionContext suggestionResult) {
        super.onPostExecute(suggestionResult);
        // Runs on the UI thread; if the adapter was already collected, the result is discarded.
        CodeSuggestionAdapter adapter = hostRef.get();
        if (adapter == null) {
            return;
        }
        CodeSuggestionAdapter.applyFilterResult(adapter, suggestionResult);
    }
}
