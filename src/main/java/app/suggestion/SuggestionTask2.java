/*
 * Works out, on an AsyncTask background thread, which kind of completion fits the caret in HTML or
 * CSS text, and hands a SuggestionContext to a weakly held CodeSuggestionAdapter. doInBackground
 * reads only the first TokenInfo. Its token is the text, tokenEnd is the caret, tokenStart goes
 * through EditorTextUtils.ordinal to choose HTML (0) or CSS (1), and tagName is used as the
 * current file's path. The static helpers scan backwards from the caret to pull out the word being
 * typed, or to test whether the caret sits inside a tag, quotes or parentheses. For
 * src/href/poster values and CSS url(), the task lists the folder the typed path points into and
 * attaches those entries to the result, which onPostExecute passes to
 * CodeSuggestionAdapter.applyFilterResult.
 */
package app.suggestion;

import android.os.AsyncTask;

import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;

import util.EditorTextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes TokenInfo input, reports no progress and yields a SuggestionContext; as with any
 * AsyncTask, an instance can be executed only once.
 */
public final class SuggestionTask2 extends AsyncTask<TokenInfo, Void, SuggestionContext> {
    /**
     * Held weakly so a pending task does not keep the adapter alive; it must be assigned before
     * the task runs, because onPostExecute dereferences it without a null check.
     */
    public WeakReference<CodeSuggestionAdapter> owner;

    public static String extractWordBefore(int caret, String text) {
        try {
            if(text.isEmpty()) {
                return "not_set";
            }
            int index;
            boolean found = false;
            // Walks left from the character before the caret; a caret of 0 skips the loop, so
            // found stays false.
            for(index = caret - 1; index >= 0; index--) {
                char ch = text.charAt(index);

                // A letter at index 0 also ends the scan, so a word at the very start of the text
                // is kept whole.
                if(!Character.isLetter(ch) || index == 0) {
                    // A '-' or '@' does not end the word and scanning goes on past it.
                    if(ch != '-') {
                        if(ch == '@') {
                            continue;
                        }
                        found = true;
                        break;
                    }
                }
            }

            // The substring includes the stop character, for example the space in " color".
            String word = found ? text.substring(index, caret) : "not_set";

            word = word.trim();
            if(word.isEmpty()) {
                word = "not_set";
            }

            // Strips the stop character that survived the trim. For "10px", the scan stops at '0',
            // so "0px" becomes "px".
            char first = word.charAt(0);
            if(!Character.isLetter(first) &&  first != '@') {
                word = word.substring(1);
            }

            if(word.isEmpty()) {
                return "not_set";
            }

            return word;
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return "not_set";
    }

    /**
     * Returns the text from the start of the current tag, or from the second quote found going
     * back, up to the caret. For `<a class="x" href="y`, it stops at the quote closing "x" and
     * returns `" href="y`, so earlier attributes are cut off.
     */
    public static String textSinceTagStart(int caret, String text) {
        try {
            if(text.isEmpty()) {
                return "not_set";
            }
            int quotes = 0;
            char ch;
            int index = 0;
            for(int i = caret - 1; i >= 0; i--) {
                ch = text.charAt(i);
                // Single and double quotes are counted together.
                if(ch == '"' || ch == '\'') {
                    quotes++;
                }
                if(quotes > 1) {
                    index = i;
                    break;
                }
                else if(ch == '<' || i == 0) {
                    index = i;
                    break;
                }
            }
            // A caret of 0 leaves index at 0 and returns "".
            return text.substring(index, caret);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return "not_set";
    }

    /**
     * Returns the text between the nearest delimiter before the caret and the caret, without the
     * delimiter. For `src="img/lo`, the quotes give "img/lo", and adding the path separator gives
     * "lo".
     */
    public static String textUntilAnyDelimiter(char[] delimiter, String text, int caret) {
        try {
            if(text.isEmpty()) {
                return "not_set";
            }
            boolean found = false;
            int index = 0;
            for(int i = caret - 1; i >= 0; i--) {
                char ch = text.charAt(i);
                for (char delimiter_char : delimiter) {
                    if (ch == delimiter_char) {
                        index = i;
                        found = true;
                        break;
                    }
                }
                if(found) {
                    break;
                }
                else if(i == 0) {
                    found = true;
                    break;
                }
            }
            // found is false only when caret is 0, which leads to "not_set".
            String match = found ? text.substring(index, caret) : "not_set";
            // Drops the delimiter the match starts with; when the caret sits right after a
            // delimiter, this leaves "" and the result is "not_set".
            char first = match.charAt(0);
            for (char delimiter_char : delimiter) {
                if (first == delimiter_char) {
                    match = match.substring(1);
                    break;
                }
            }
            if(match.isEmpty()) {
                return "not_set";
            }
            return match;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return "not_set";
    }

    /**
     * Returns the identifier before the caret. Like extractWordBefore, but '-' and '_' do not end
     * it and '@' has no special role. For `class="btn-pri` the scan stops at the quote, and
     * `"btn-pri` becomes "btn-pri".
     */
    public static String extractIdentifier(int caret, String text) {
        try {
            if(text.isEmpty()) {
                return "not_set";
            }

            boolean found = false;
            int index = 0;
            for(index = caret - 1; index >= 0; index--) {
                char ch = text.charAt(index);

                if(!Character.isLetter(ch) || index == 0) {
                    if(ch != '-' && ch != '_') {
                        found = true;
                        break;
                    }
                }
            }

            String word = found ? text.substring(index, caret) : "not_set";

            word = word.trim();
            if(word.isEmpty()) {
                word = "not_set";
            }

            char first = word.charAt(0);
            // Digits end the scan too, so "h1" gives "1", which is stripped to "" and answered as
            // "not_set".
            if(!Character.isLetter(first)) {
                word = word.substring(1);
            }

            if(word.isEmpty()) {
                return "not_set";
            }

            return word;
        }
        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return "not_set";
    }

    /**
     * Counts single quotes between the nearest '<' or newline and the caret; an even count means
     * outside. Empty text gives false and a caret of 0 gives true. For `<a title='x` the count is
     * 1, so the answer is false.
     */
    public static boolean isOutsideSingleQuotes(int caret, String text) {
        if(text.isEmpty()) {
            return false;
        }

        int count = 0;
        char ch;
        for(int i = caret - 1; i >= 0; i--) {
            ch = text.charAt(i);
            if(ch == '\'') {
                count++;
            }

            // The check comes after counting, so the boundary character itself is examined once;
            // neither boundary is a quote, so it adds nothing.
            if(ch == '<' || ch == '\n') {
                break;
            }
        }

        return count % 2 == 0;
    }

    /**
     * Same rule as isOutsideSingleQuotes, for double quotes.
     */
    public static boolean isOutsideDoubleQuotes(int caret, String text) {
        if(text.isEmpty()) {
            return false;
        }

        int count = 0;
        char ch;
        for(int i = caret - 1; i >= 0; i--) {
            ch = text.charAt(i);
            if(ch == '"') {
                count++;
            }

            if(ch == '<' || ch == '\n') {
                break;
            }
        }

        return count % 2 == 0;
    }

    /**
     * Adds one for each open character and subtracts one for each close character, back to the
     * previous newline; it is true only when they cancel. For '<','>', `<div>te` gives 0
     * (balanced) and `<div cla` gives 1. Openers on earlier lines are not seen, and empty text
     * gives false.
     */
    public static boolean isBalanced(char open, char close, int caret, String text) {
        if(text.isEmpty()) {
            return false;
        }

        int count = 0;
        char ch;
        for(int i = caret - 1; i >= 0; i--) {
            ch = text.charAt(i);
            if(ch == open) {
                count++;
            }
            if(ch == close) {
                count--;
            }
            if(ch == '\n') {
                break;
            }
        }

        return count == 0;
    }

    @Override
    public final SuggestionContext doInBackground(TokenInfo... tokens) {
        SuggestionContext result = new SuggestionContext(false, "", null, "");
        TokenInfo token_info = tokens[0];

        try
        {

            // Values other than 0 (HTML) and 1 (CSS) reach the final return and yield the default.
            int context = EditorTextUtils.ordinal(token_info.tokenStart);

            String textToMatch = token_info.token;

            // HTML
            if (context == 0) {
                // Holds the text from the nearest '<' or newline to the caret. It stays "not_set"
                // after a space or for empty text, so neither tag pattern below can match.
                String textAfterTag = "not_set";
                try {
                    if (!textToMatch.isEmpty()) {
                        if (textToMatch.charAt(token_info.tokenEnd - 1) != ' ') {
                            int index = 0;
                            for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                                char ch = textToMatch.charAt(i);
                                // When the scan stops at a newline, the substring starts with that
                                // newline, and the later patterns that need a leading '<' fail.
                                if (ch == '<' || ch == '\n') {
                                    index = i;
                                    break;
                                }
                            }
                            textAfterTag = textToMatch.substring(index, token_info.tokenEnd);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Pattern p;
                Matcher m;
                String firstword;
                String word;

                p = Pattern.compile("<\\s*([\\w-]+)");
                // Attribute names: inside an unclosed '<' on this line, outside any quotes, with a
                // tag name and whitespace already typed. For `<div cla`, the word is "cla" and the
                // tag is "div".
                if (!isBalanced('<', '>', token_info.tokenEnd, textToMatch) && isOutsideDoubleQuotes(token_info.tokenEnd, textToMatch)
                        && isOutsideSingleQuotes(token_info.tokenEnd, textToMatch) && textAfterTag.matches("<[\\w-]+\\s.*")) {
                    word = extractIdentifier(token_info.tokenEnd, textToMatch);
                    m = p.matcher(textAfterTag);
                    // Group 1 is the tag name, passed on as the last constructor argument.
                    if (m.find())
                        return new SuggestionContext(true, word, SuggestionType.HTML_attribute, m.group(1));
                    else
                        return new SuggestionContext(true, word, SuggestionType.HTML_attribute, "");
                }
                // Tag names: for "<di" the word is "di", and a lone "<" gives "".
                if (textAfterTag.matches("<[\\w!-]*")) {
                    word = textAfterTag.substring(1);
                    return new SuggestionContext(true, word, SuggestionType.HTML_tag, "");
                } else if (isBalanced('<', '>', token_info.tokenEnd, textToMatch) || isOutsideDoubleQuotes(token_info.tokenEnd, textToMatch) && isOutsideSingleQuotes(token_info.tokenEnd, textToMatch)) {
                    return result;
                } else {
                    // inside a quoted attribute value of an open tag
                    String line = textSinceTagStart(token_info.tokenEnd, textToMatch);
                    Pattern patClass = Pattern.compile("class\\s*=\\s*['\"]");
                    Pattern patPath = Pattern.compile("(src|href|poster)\\s*=\\s*['\"]");
                    Matcher matcherc = patClass.matcher(line);  //New matcher
                    Matcher matcherp = patPath.matcher(line);  //New matcher
                    if (matcherc.find()) {

                        // get css class suggestions on the basis of html class
                        if(!CodeSuggestionAdapter.bootstrapEnabled && !CodeSuggestionAdapter.fontAwesomeEnabled) {
                            return new SuggestionContext(false, "", null, "");
                        }
                        String classPrefix = extractIdentifier(token_info.tokenEnd, textToMatch);

                        if(CodeSuggestionAdapter.fontAwesomeEnabled) {
                            // textUntilAnyDelimiter drops the '<', so it is put back for the
                            // pattern. For `<a href="x" class="bt`, allText is `<a href="x"
                            // class="bt` and firstword is "a".
                            String allText = "<" + textUntilAnyDelimiter(new char[]{'<'}, textToMatch, token_info.tokenEnd);
                            firstword = "";
                            // Only a double-quoted class attribute yields a tag name; single
                            // quotes leave firstword empty.
                            p = Pattern.compile("<\\s?(\\w+)\\s.*class=\"");
                            m = p.matcher(allText);
                            if(m.find()) {
                                firstword = m.group(1);
                            }
                        }
                        else {
                            firstword = "";
                        }
                        return new SuggestionContext(true, classPrefix, SuggestionType.HTML_class_attribute, firstword);
                    } else if (matcherp.find()) {
                        if(!CodeSuggestionAdapter.filePathEnabled) {
                            return new SuggestionContext(false, "", null, "");
                        }
                        // For `src="img/lo`, html_path is "img/lo" (used to find the folder) and
                        // path is "lo" (the prefix reported in the result).
                        String html_path = textUntilAnyDelimiter(new char[]{'\'', '"'}, textToMatch, token_info.tokenEnd);

                        // tagName is treated as the path of the file being edited, and its folder
                        // is the base for relative paths.
                        String currentfile = tokens[0].tagName;
                        String path = textUntilAnyDelimiter(new char[]{'\'', '"', File.separatorChar}, textToMatch, token_info.tokenEnd);
                        File file = new File(currentfile);
                        File file_parent = file.getParentFile();
                        // A bare file name has no parent folder, so no path suggestions are made.
                        if(file_parent == null) {
                            return new SuggestionContext(false, "", null, "");
                        }
                        // The listed folder is the parent of base plus typed path. With base
                        // /site, typing "img/lo" lists /site/img. Right after the quote, html_path
                        // is "not_set"; getParentFile drops it, so /site itself is listed.
                        String fullPath = file_parent.getPath() + File.separator + html_path;
                        File cur_file_path = new File(fullPath);

                        File parent_file = cur_file_path.getParentFile();
                        if (parent_file.exists()) {
                            try {
                                    if (parent_file.isDirectory()) {
                                        // listFiles returns null on an I/O error, which falls
                                        // through to the default result.
                                        File[] list = parent_file.listFiles();
                                        ArrayList<CodeSuggestionModel> codeSuggestionModels = new ArrayList<>();
                                        if (list != null) {
                                            for (File value : list) {
                                                // Files get keywordLabel and folders snippetLabel as
                                                // their type; each detail is the name and the full
                                                // path on two lines.
                                                String type = value.isFile() ? CodeSuggestionAdapter.keywordLabel : CodeSuggestionAdapter.snippetLabel;
                                                codeSuggestionModels.add(new CodeSuggestionModel(value.getName(), value.getName(), type, value.getName() + "\n" + value.getPath(), CodeSuggestionModel.SuggestionType.FILE_suggestion));
                                            }
                                            SuggestionContext fileResult = new SuggestionContext(true, path, SuggestionType.FILE_suggestion, "");
                                            fileResult.items = codeSuggestionModels;
                                            return fileResult;
                                        }
                                    }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached when the folder is missing, unreadable or not a directory.
                        return result;
                    } else
                        return result;
                }
            }
            // CSS
            else if (context == 1) {
                String textInQuotes, firstword;
                String word = "not_set", lastToken = "not_set";
                boolean inside = false, beforeColon = false;
                Pattern p;
                Matcher m;
                char ch;
                try {
                    if (!textToMatch.isEmpty()) {
                        for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                            ch = textToMatch.charAt(i);
                            if (ch == '{') {
                                inside = true;
                                break;
                            } else if (ch == '}') {
                                inside = false;
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside a block, the candidates are at-rules and pseudo selectors.
                if (!inside) {
                    word = extractWordBefore(token_info.tokenEnd, textToMatch);
                    if (word.equalsIgnoreCase("not_set")) {
                        return result;
                    }

                    // " @med" yields "@med" as an at-rule prefix.
                    p = Pattern.compile("^@[\\w-]*$");
                    m = p.matcher(word);

                    if (m.find()) {
                        return new SuggestionContext(true, m.group(0), SuggestionType.CSS_at_properties, "");
                    }
                    p = Pattern.compile("(:{1,2}[\\w-]*)$");
                    lastToken = "not_set";
                    try {
                        if (!textToMatch.isEmpty()) {
                            boolean found = false;
                            int index = 0;
                            // Unlike extractWordBefore, ':' does not stop this scan, so colons
                            // stay in the token. For `a:ho`, it runs to index 0 and gives "a:ho".
                            for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                                ch = textToMatch.charAt(i);

                                if (!Character.isLetter(ch) || i == 0) {
                                    if (ch != '-') {
                                        if (ch != ':')
                                            found = true;
                                    }
                                }
                                if (found) {
                                    index = i;
                                    break;
                                }
                            }
                            lastToken = found ? textToMatch.substring(index, token_info.tokenEnd) : "not_set";
                            lastToken = lastToken.trim();
                            if (lastToken.isEmpty()) {
                                lastToken = "not_set";
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // The pattern keeps the trailing one or two colons and the name after them:
                    // "a:ho" gives ":ho", "li::bef" gives "::bef".
                    m = p.matcher(lastToken);
                    if (m.find()) {
                        firstword = m.group(1);
                        return new SuggestionContext(true, firstword, SuggestionType.CSS_selectors, "");
                    } else
                        return result;

                } else {
                    // Inside a block, the choices are property names, values, units or url()
                    // paths.
                    word = extractWordBefore(token_info.tokenEnd, textToMatch);
                    if (word.equalsIgnoreCase("not_set"))
                        return result;
                    // true while no ':' precedes the caret in the current declaration
                    try {
                        if (!textToMatch.isEmpty()) {
                            beforeColon = true;
                            for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                                ch = textToMatch.charAt(i);
                                if (ch == ':') {
                                    beforeColon = false;
                                    break;
                                }
                                if (ch == '{') {
                                    break;
                                }
                                if (ch == ';') {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        beforeColon = false;
                    }


                    if (beforeColon) {
                        // For `a { col`, this yields a property prefix "col", unless an unclosed
                        // '(' on this line precedes the caret.
                        if (isBalanced('(', ')', token_info.tokenEnd, textToMatch))
                            return new SuggestionContext(true, word, SuggestionType.CSS_property, "");
                        else
                            return new SuggestionContext(false, "", null, "");
                    } else {
                        if (isBalanced('(', ')', token_info.tokenEnd, textToMatch)) {

                            // Units: lastToken runs back over letters, digits and dots, starting
                            // at the first other character. For `width: 1.5em`, lastToken is "
                            // 1.5em" and group 1 is "em".
                            p = Pattern.compile("\\d(?:\\.\\d+)?([a-zA-Z%]*)$");
                            lastToken = "";
                            try {
                                if (!textToMatch.isEmpty()) {
                                    boolean found = false;
                                    int index = 0;
                                    for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                                        ch = textToMatch.charAt(i);

                                        if (!Character.isAlphabetic(ch) && !Character.isDigit(ch) && ch != '.') {
                                            found = true;
                                            index = i;
                                            break;
                                        }
                                    }
                                    // When the scan reaches the start without a stop character,
                                    // lastToken stays "" and no unit is found.
                                    lastToken = found ? textToMatch.substring(index, token_info.tokenEnd) : "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m = p.matcher(lastToken);
                            if (m.find()) {
                                return new SuggestionContext(true, m.group(m.groupCount()), SuggestionType.CSS_unit, lastToken);
                            }

                            // Finds the start of the current declaration: once a ':' has been
                            // passed, the next '{' or ';' marks it. With neither, index stays at
                            // the caret and the text is "".
                            int index = token_info.tokenEnd;
                            try {
                                if (!textToMatch.isEmpty()) {
                                    boolean found = false;
                                    for (int i = token_info.tokenEnd - 1; i >= 0; i--) {
                                        ch = textToMatch.charAt(i);
                                        if (ch == ':') found = true;

                                        if (found && (ch == '{' || ch == ';')) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            textInQuotes = textToMatch.substring(index, token_info.tokenEnd);


                            // Pulls the property name before the colon. For `a { color: re`, the
                            // text is "{ color: re" and the name is "color", which is sent with
                            // word "re" as a value request. If nothing matches, the raw text is
                            // sent.
                            p = Pattern.compile("([\\w-]+)\\s*:");
                            m = p.matcher(textInQuotes);
                            if (m.find())
                                textInQuotes = m.group(1);

                            return new SuggestionContext(true, word, SuggestionType.CSS_value, textInQuotes);
                        } else {

                            // check if it contains url(
                            if(!CodeSuggestionAdapter.filePathEnabled) {
                                return new SuggestionContext(false, "", null, "");
                            }
                            String line = textSinceTagStart(token_info.tokenEnd, textToMatch);
                            Pattern patUrl = Pattern.compile("url\\s*\\(\\s*['\"]?");
                            Matcher matcherU = patUrl.matcher(line);

                            if (matcherU.find()) {
                                // '(' is also a delimiter, so `url(img/b` gives html_path "img/b"
                                // and path "b"; the folder lookup then works as in the HTML
                                // branch.
                                String html_path = textUntilAnyDelimiter(new char[]{'\'', '"', '('}, textToMatch, token_info.tokenEnd);

                                String currentfile = tokens[0].tagName;
                                String path = textUntilAnyDelimiter(new char[]{'\'', '"', File.separatorChar}, textToMatch, token_info.tokenEnd);
                                File file = new File(currentfile);
                                File file_parent = file.getParentFile();
                                if(file_parent == null) {
                                    return new SuggestionContext(false, "", null, "");
                                }
                                String fullPath = file_parent.getPath() + File.separator + html_path;
                                File cur_file_path = new File(fullPath);

                                File parent_file = cur_file_path.getParentFile();
                                if (parent_file.exists()) {
                                    try {
                                        if (parent_file.isDirectory()) {
                                            File[] list = parent_file.listFiles();
                                            ArrayList<CodeSuggestionModel> codeSuggestionModels = new ArrayList<>();
                                            if (list != null) {
                                                for (File value : list) {
                                                    // Here the type labels are the literal strings
                                                    // "file" and "folder" instead of the adapter's
                                                    // labels.
                                                    String type = value.isFile() ? "file" : "folder";
                                                    codeSuggestionModels.add(new CodeSuggestionModel(value.getName(), value.getName(), type, value.getName() + "\n" + value.getPath(), CodeSuggestionModel.SuggestionType.FILE_suggestion));
                                                }
                                                SuggestionContext fileResult = new SuggestionContext(true, path, SuggestionType.FILE_suggestion, "");
                                                fileResult.items = codeSuggestionModels;
                                                return fileResult;
                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return new SuggestionContext(false, "", null, "");
                            } else {

                                return new SuggestionContext(false, "", null, "");
                            }
                        }
                    }
                }
            }
            // Only contexts other than HTML and CSS arrive here.
            return result;
        }
        catch (Exception e)
        {
            // Any failure above is logged, and the default no-suggestion result is returned.
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public final void onPostExecute(SuggestionContext result) {
        super.onPostExecute(result);

        CodeSuggestionAdapter adapter = owner.get();

        // The adapter was garbage-collected while the task ran, so the result is dropped.
        if(adapter == null) {
            return;
        }

        CodeSuggestionAdapter.applyFilterResult(adapter, result);
    }
}
