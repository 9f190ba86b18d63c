package com.gartera.trebedit.ui.custom_views.find_and_replace;

import app.dispatchers.AppUtils;

import editor.model.EditItem;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ui.custom_views.UnderlineTextView;
import com.gartera.trebedit.ui.custom_views.find_and_replace.model.MatcherData;
import com.gartera.trebedit.ui.custom_views.find_and_replace.model.ReplaceAllData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Floating panel that searches the editor text on a background task, highlights every match with a
 * background span, steps through the matches and replaces either the current one or all of them.
 */
public class FindAndReplaceView extends ConstraintLayout {
    private static final String TAG = "FindAndReplaceView";

    /**
     * Static, so it is shared by every instance. Set in onPreExecute and cleared in onPostExecute
     * or onCancelled.
     */
    private static boolean isSearchInBackgroundTaskRunning = false;
    
    public static final int USER_TYPING_DELAY = 900;
    private CallBacks callBacks;

    private Context mContext;
    private boolean isSearchViewVisible = false;
    private boolean isRegexEnabled;
    private CodeEditor editorEditText;
    private TextView resultTv;
    private EditText findEditText;
    private EditText replaceEditText;
    private ConstraintLayout replaceWidgetContainer;

    
    // List of start and end indices where query matches editorEditText text
    private List<StartEndData> startEndDataList = new ArrayList<>();
    // The current index in the #startEndDataList which will be used to highlight the matching text on the editorEditText text field
    private int currentViewingSearchResult = -1;
    private boolean isPatternCaseSensitive;
    /**
     * Offset between the view's position and the finger's raw screen position, fixed at
     * ACTION_DOWN.
     */
    private float dY;
    private float dX;
    private boolean isTextListeningPaused;
    private CountDownTimer userTypingCountDownTimer;
    private boolean isUserTypingInQueryInputField;
    /**
     * -1 means the color is not parsed yet. The parsed color is opaque and not white, so it never
     * equals -1.
     */
    private int _searchMatchColor = -1;
    private boolean shouldReplaceAll;
    private TextWatcher editorEditTextTextWatcher;
    private SearchInBackgroundTask searchInBackgroundTask;
    private ConstraintLayout searchViewContainer;

    public FindAndReplaceView(Context context) {
        super(context);
        init(context);
    }

    public FindAndReplaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindAndReplaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void findNext() {
        if (startEndDataList.size() == 0){
            return;
        }

        if (!isEditable()){
            return;
        }

        // removeBgSpan clears the spans on every match range, so after the first step only the
        // current match stays highlighted.
        try{
            // First, hide background color span for the previously highlighted search result
            removeBgSpan();
            // Then show background color span for next apt result
            currentViewingSearchResult++;

            // The recursive call resets the index to -1 and increments it to 0, so the search
            // continues from the first result.
            if (currentViewingSearchResult > (startEndDataList.size() - 1)){
                // Gone beyond the last search result. If we press the next button again, it should automatically
                // start from the top again.
                currentViewingSearchResult = -1;
                findNext();
            }

            setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd());

            // Show the current search result number
            resultTv.setText(Integer.toString(currentViewingSearchResult + 1) + "/" + Integer.toString(startEndDataList.size()));

            editorEditText.scrollToTextIndex(startEndDataList.get(currentViewingSearchResult).getStart());
        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    private void findPrevious() {
        if (startEndDataList.size() == 0){
            return;
        }

        if (!isEditable()){
            return;
        }

        try{
            // First, hide background color span for the previously highlighted search result
            removeBgSpan();
            // Then show background color span for previous apt result
            currentViewingSearchResult--;

            // Example with 3 results: the index becomes 3, and the recursive call decrements it to
            // 2, the last result.
            if (currentViewingSearchResult < 0){
                // Gone below the first search result. If we press the previous button again, it should automatically
                // start from the last result again.
                currentViewingSearchResult = startEndDataList.size();
                findPrevious();
            }

            setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd());

            // Show the current search result number
            resultTv.setText((currentViewingSearchResult+1) + "/" + startEndDataList.size());

            editorEditText.scrollToTextIndex(startEndDataList.get(currentViewingSearchResult).getStart());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private int getSearchMatchColor(){
        if (_searchMatchColor == -1)
            _searchMatchColor = Color.parseColor("#48684B");

        return _searchMatchColor;
    }

    private boolean isEditable() {
        return editorEditText != null;
    }

    private boolean isReplaceTermContainCapturingChars(String replaceTerm) {
        Pattern pattern = Pattern.compile("[^\\\\]\\$\\d");
        Matcher matcher = pattern.matcher(replaceTerm);
        return matcher.find();
    }

    /**
     * Example: view x=100, finger raw x=250 gives dX=-150; moving the finger to 300 puts the view
     * at 150. A duration of 0 moves it at once. Other actions return false and are not consumed.
     */
    public boolean onDragTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            dX = v.getX() - event.getRawX();
            dY = v.getY() - event.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            v.animate()
                    .x(event.getRawX() + dX)
                    .y(event.getRawY() + dY)
                    .setDuration(0)
                    .start();
        } else {
            return false;
        }

        return true;

    }

    private void onHideClicked(View v){
        hide();
    }

    private void onRegexToggled(boolean regexEnabled) {
        this.isRegexEnabled = regexEnabled;
        refreshResult();
        // Show a toast telling the new matching mode
        Toast.makeText(mContext, mContext.getString(regexEnabled ? R.string.regex_enabled : R.string.regex_disabled), Toast.LENGTH_SHORT).show();
    }

    private void onCaseSensitiveToggled(boolean isChecked) {
        this.isPatternCaseSensitive = isChecked;
        refreshResult();
        // Show a toast telling the new matching mode
        Toast.makeText(mContext, mContext.getString(isChecked ? R.string.case_sensitivity_enabled : R.string.case_sensitivity_disabled), Toast.LENGTH_SHORT).show();
    }

    private void onPreviousClicked(View v){
        findPrevious();
    }

    private void onNextClicked(View v){
        findNext();
    }

    private void onReplaceAllToggled(boolean isChecked) {
        shouldReplaceAll = isChecked;
        replaceEditText.setHint(mContext.getString(isChecked ? R.string.replace_all : R.string.replace));
        find(findEditText.getEditableText());
        // Show a toast telling the new replace mode
        Toast.makeText(mContext, mContext.getString(isChecked ? R.string.replace_all_toggle_on : R.string.replace_all_toggle_off), Toast.LENGTH_SHORT).show();
    }

    private void onReplaceClicked(View v) {
        // Hide the search highlight before replacing
        replace();
    }

    /**
     * @param totalMatches The total number of matches found through regex Matcher
     */
    private void onSearchBgTaskPostExecute(int totalMatches){
        try{
            // totalMatches counts the matches found by the task, which has already added each
            // range and span through onProgressUpdate.
            if (totalMatches == 0){
                // No matches found
                resultTv.setText(mContext.getString(R.string.no_match));
            }
            else{
                // Some matches found
                if (!replaceEditText.getText().toString().isEmpty() && !shouldReplaceAll){
                    // If user has provided some replacement text, then it means the user is willing to replace the matched text with replacement text
                    // So we should make the current viewing search result as the first search result such that when we will pressing the **Replace** button
                    // the first result will be replaced by the replacement text
                    currentViewingSearchResult = -1;
                    findNext();
                }
                else{
                    // Shown as, for example, "5 matches", with every match still highlighted.
                    resultTv.setText(Integer.toString(totalMatches) + " " + mContext.getString(R.string.matches));
                    // Scroll the editorEditText text to the position of the first match
                    scrollToFirstMatch();
                }
            }
        }
        catch (Exception e){
            try {
                resultTv.setText(mContext.getText(R.string.string_error_occured));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * This will search for the queryTerm in the editorEditText text and highlight the occurrences of the search query
     * @param queryTerm the search query
     */
    public void find(Editable queryTerm){
        // query stays null only if reading the query threw.
        String query = null;
        try{
            query = queryTerm.toString();
            // Must run before the list is cleared, because spans are found by the stored ranges.
            removeBgSpan();
            currentViewingSearchResult = -1;
            if (query.isEmpty() || editorEditText == null){
                // Query is empty or there is no editor
                resultTv.setText("");
                return;
            }
            startEndDataList.clear();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (query != null){
            try {
                // Search query is not empty and editorEditText is not null at the moment
                Pattern pattern;
                if (isRegexEnabled){
                    pattern = isPatternCaseSensitive ? Pattern.compile(query) : Pattern.compile(query, Pattern.CASE_INSENSITIVE);
                }
                else{
                    // Quoting makes regex metacharacters in the query match literally.
                    query = Pattern.quote(query);
                    pattern = isPatternCaseSensitive ? Pattern.compile(query) : Pattern.compile(query, Pattern.CASE_INSENSITIVE);
                }
                // The matcher works on a String snapshot, so result offsets refer to the text as
                // it is now. Later editor edits trigger a new find.
                Matcher matcher = pattern.matcher(editorEditText.getText().toString());

                // Delegate the search task to the background AsyncTask
                if (searchInBackgroundTask != null){
                    // make sure there is only 1 search task running in the background
                    searchInBackgroundTask.cancel(true);
                }
                // A new task is made each time, because an AsyncTask can be executed only once.
                searchInBackgroundTask = new SearchInBackgroundTask(this);
                searchInBackgroundTask.execute(matcher);
            }
            catch (PatternSyntaxException e){
                try{
                    resultTv.setText(e.getMessage());
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a span around the searched text in the editorEditText text field.
     */
    private void setBackgroundSpan(int startIndex, int endIndex) {
        // highlight the matched search text with a background color span
        try{
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getSearchMatchColor());
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the match out of the
            // highlight.
            editorEditText.getEditableText().setSpan(backgroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getLineNumberFromText(EditText tv, int pos){
        Layout layout=tv.getLayout();
        int line=-1;
        // A pos of -1 returns -1 without touching the layout.
        if(pos!=-1){
            line=layout.getLineForOffset(pos);
        }
        return line;
    }

    public void hide(){
        searchViewContainer.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.search_hide));
        setVisibility(GONE);
        isSearchViewVisible = false;
        // Must run before the list is cleared below, since spans are located by its ranges.
        removeBgSpan();
        startEndDataList.clear();
        resultTv.setText("");
        // Clearing the find field fires its watcher, which calls find with empty text. Clearing
        // the replace field hides the replace container.
        findEditText.setText("");
        replaceEditText.setText("");
        currentViewingSearchResult = -1;
        try {
            // Stops editor edits from re-running the search while the panel is hidden. Wrapped
            // because the editor may be null.
            editorEditText.removeTextChangedListener(editorEditTextTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context){
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.detail_panel_search_layout, this, true);

        UnderlineTextView regex_button = view.findViewById(R.id.regex_button);
        UnderlineTextView case_sensitive_button = view.findViewById(R.id.case_sensitive_button);
        UnderlineTextView replace_all_button = view.findViewById(R.id.replace_all_button);
        ImageButton previous_button = view.findViewById(R.id.previous_button);
        ImageButton next_button = view.findViewById(R.id.next_button);
        searchViewContainer = view.findViewById(R.id.search_view_container);
        findEditText = view.findViewById(R.id.et_term);
        replaceEditText = view.findViewById(R.id.et_replace);
        ImageButton replace_button = view.findViewById(R.id.replace_button);
        resultTv = view.findViewById(R.id.result_textview);
        replaceWidgetContainer = view.findViewById(R.id.replace_container);
        // Stays invisible until the replace field has text.
        replaceWidgetContainer.setVisibility(INVISIBLE);

        // Lets the user drag the search view around
        searchViewContainer.setOnTouchListener(this::onDragTouch);
        ((ConstraintLayout) view.findViewById(R.id.hide_search_view_button)).setOnClickListener(this::onHideClicked);

        // Initial modes come from the buttons' selected state.
        isRegexEnabled = regex_button.getIsSelected();
        regex_button.setOnSelectedChangeListener(this::onRegexToggled);
        isPatternCaseSensitive = case_sensitive_button.getIsSelected();
        case_sensitive_button.setOnSelectedChangeListener(this::onCaseSensitiveToggled);
        resultTv.setText("");

        // Debounce: only onFinish matters, firing 900 ms after the last restart. It is also
        // started here once, so it fires after init too. It does nothing unless the panel is
        // shown.
        userTypingCountDownTimer = new CountDownTimer(USER_TYPING_DELAY, USER_TYPING_DELAY/2) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                if (! isVisible() || getVisibility() != VISIBLE)
                    return;
                
                isUserTypingInQueryInputField = false;
                
                FindAndReplaceView.this.find(findEditText.getEditableText());
            }
        }.start();

        findEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag makes the waiting message appear once per burst of typing, not on every
                // keystroke.
                if (!isUserTypingInQueryInputField){
                    // This means in past the user is not typing in the query field. And, probably the result view is showing some result or empty
                    // Because the user has started typing again, so we will notify the user that we are waiting for the user to stop typing
                    // so that we can start processing the query and show the result. (this will make the app not lag until the user has
                    // fully typed out the query.
                    resultTv.setText(getContext().getText(R.string.waiting_for_user_to_stop_typing));
                    isUserTypingInQueryInputField = true;
                }
                // Restart the timer as soon as the user types something
                if (editable.length() > 0){
                    // User is still typing in the query field. So the timer will be restarted
                    userTypingCountDownTimer.cancel();
                    // Each keystroke pushes the search back by another USER_TYPING_DELAY. An empty
                    // field instead searches at once, which clears the result.
                    userTypingCountDownTimer.start();
                }
                else{
                    // User has removed everything from query field
                    FindAndReplaceView.this.find(editable);
                    // The next keystroke will show the waiting message again.
                    isUserTypingInQueryInputField = false;
                }
            }
        });

        replaceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Replace button is shown only while there is replacement text.
                if (editable.toString().isEmpty()){
                    // Hide the replace button widget if user has removed everything from the replace field. Only unhide if there is some text
                    replaceWidgetContainer.setVisibility(INVISIBLE);
                }
                else{
                    replaceWidgetContainer.setVisibility(VISIBLE);
                    // Start again from the first search result, so that it is the one the Replace button acts on.
                    currentViewingSearchResult = -1;
                    findNext();
                }
            }
        });

        previous_button.setOnClickListener(this::onPreviousClicked);
        next_button.setOnClickListener(this::onNextClicked);
        
        // Registered in show and removed in hide, so editor edits search again only while the
        // panel is shown.
        editorEditTextTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editor text changed
                if (isTextListeningPaused()) {
                    return;
                }

                find(findEditText.getEditableText());
            }
        };

        shouldReplaceAll =  replace_all_button.getIsSelected();
        replace_all_button.setOnSelectedChangeListener(this::onReplaceAllToggled);
        replace_button.setOnClickListener(this::onReplaceClicked);

        // The layout editor preview keeps the panel visible.
        if(!isInEditMode())
            setVisibility(INVISIBLE);
    }


    /**
     * removes the search highlight spans from the text
     */
    private void removeBgSpan() {
        if (isEditable()) {
            // remove the highlight spans of every search result
            try {
                Editable spannable = editorEditText.getEditableText();

                // getSpans returns every BackgroundColorSpan overlapping the range, not only those
                // added by this view.
                for (int i = 0; i < startEndDataList.size(); i++){
                    // iterate over all the start-end indices and find the corresponding spans and delete them from the spannable

                    BackgroundColorSpan[] spans_to_delete = spannable.getSpans(startEndDataList.get(i).getStart(), startEndDataList.get(i).getEnd(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan spanToDelete : spans_to_delete) {
                        spannable.removeSpan(spanToDelete);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the current match, or every match when replace-all is on. Does nothing if the
     * replacement is empty, there is no editor, or there are no matches.
     */
    private void replace() {
        removeBgSpan();

        String replacementText = replaceEditText.getText().toString();
        String findText = findEditText.getText().toString();

        // Returns before pausing, so listening is never left paused on these early exits.
        if (replacementText.isEmpty() || !isEditable() || startEndDataList.isEmpty())
            return;

        Pattern pattern;
        if (isRegexEnabled){
            try {
                pattern = isPatternCaseSensitive ? Pattern.compile(findText) : Pattern.compile(findText, Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                resultTv.setText(e.getMessage());
                return;
            }
        }
        else{
            // Quote the search pattern so that it doesn't give errors with characters like ^, $ etc
            findText = Pattern.quote(findText);
            pattern = isPatternCaseSensitive ? Pattern.compile(findText) : Pattern.compile(findText, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = pattern.matcher(editorEditText.getText().toString());

        // groupCount() counts the capture groups in the pattern itself. A quoted pattern has none,
        // and the flag also requires regex mode.
        boolean isCapturingCharsPresent = isRegexEnabled && matcher.groupCount() > 0;

        List<EditItem> replaceAllEditPointsData = new ArrayList<>();
        boolean didTextChangeFull = true;
        boolean didTextChangeMatch = true;

        // Keeps the editor watcher from re-running find on every edit made inside the loop.
        pauseTextChangedListening();
        try {
            if (shouldReplaceAll) {
                if (callBacks != null) {
                    callBacks.onReplaceAllStarted();
                }
                ArrayList<Integer> replaced_text_start_offsets = new ArrayList<Integer>();
                StringBuffer sb = new StringBuffer();
                String previousChangedMatch = null;
                String previousReplacedFull = null;
                String previousMatch = null;
                while (matcher.find()) {
                    // Offsets in the matcher are relative to the remaining text, and sb already
                    // equals the editor text up to that point, so adding sb.length() gives the
                    // editor offset. Example: "aXbX", find "X", replace "YY": the first match is
                    // 1..2 and sb becomes "aYY"; the matcher then sees "bX", whose match 1..2 maps
                    // to 4..5.
                    int start = sb.length() + matcher.start();
                    int end = sb.length() + matcher.end();
                    if (previousChangedMatch == null || isCapturingCharsPresent) {
                        // Read before the edit below, while the editor still holds the matched
                        // text at start..end. Without capture groups, only the first match is
                        // kept.
                        previousChangedMatch = editorEditText.getText().subSequence(start, end).toString();
                    }

                    try {
                        // In regex mode '$' and '\' in replacementText are read as group
                        // references and escapes; otherwise it is inserted literally.
                        matcher.appendReplacement(sb, isRegexEnabled ? replacementText : Matcher.quoteReplacement(replacementText));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        resultTv.setText(e.getLocalizedMessage());
                        if (callBacks != null) {
                            callBacks.onReplaceAllEnded(null, null);
                        }
                        return;
                    }
                    // sb up to start matches the editor text, so the tail from start is exactly
                    // this match's replacement.
                    String replacedTo = sb.substring(start);
                    editorEditText.getText().replace(start, end, replacedTo);

                    replaced_text_start_offsets.add(start);

                    if (previousReplacedFull == null) {
                        previousReplacedFull = replacedTo;
                    }
                    if (previousMatch == null) {
                        previousMatch = previousChangedMatch;
                    }

                    if (isCapturingCharsPresent) {
                        // record every edit point, as capture groups may make the replacements differ
                        replaceAllEditPointsData.add(new EditItem(start, previousChangedMatch, replacedTo));

                        // Both flags stay true while every replacement and every matched text
                        // equals the previous one. Once either differs, comparison stops and the
                        // result is reported as per-edit data.
                        if (didTextChangeFull && didTextChangeMatch) {
                            didTextChangeFull = previousReplacedFull.equals(replacedTo);
                            didTextChangeMatch = previousMatch.equals(previousChangedMatch);
                            previousReplacedFull = replacedTo;
                            previousMatch = previousChangedMatch;
                        }
                    }

                    // Match again on the text after the last replacement, so replaced text is
                    // never searched a second time.
                    String currentText = editorEditText.getText().toString();
                    if (start == end) {
                        // An empty match would be found again at the same place, so step past one character.
                        if (sb.length() >= currentText.length()) {
                            break;
                        }
                        sb.append(currentText.charAt(sb.length()));
                    }
                    matcher.reset(currentText.substring(sb.length()));
                }
                if (callBacks != null) {
                    if (isCapturingCharsPresent && (!didTextChangeFull || !didTextChangeMatch)) {
                        // capture groups are present and the replacements differ
                        callBacks.onReplaceAllEnded(null, replaceAllEditPointsData);
                    } else {
                        // every match was replaced by the same text
                        callBacks.onReplaceAllEnded(previousChangedMatch == null ? null : new ReplaceAllData(previousChangedMatch, previousReplacedFull, replaced_text_start_offsets), null);
                    }
                }
            } else {
                // replaces only the currently viewed occurrence
                editorEditText.getText().replace(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd(), replacementText);
            }
            // Rebuilds the match list for the edited text while listening is still paused, then
            // lets editor edits trigger searches again.
            find(findEditText.getEditableText());
            resumeTextChangeListening();
        } catch (Exception e) {
            // An out-of-range currentViewingSearchResult in the single replace also lands here,
            // for example -1 when no result was stepped to.
            resultTv.setText(getContext().getString(R.string.string_error_occured) + ": " + e.getLocalizedMessage());
            if (callBacks != null) {
                callBacks.onReplaceAllEnded(null, null);
            }
            e.printStackTrace();
        } finally {
            resumeTextChangeListening();
        }
    }

    private void scrollToFirstMatch() {
        // Scrolls only; the highlight and current index are not changed.
        if (startEndDataList.size() >= 1){
            editorEditText.scrollToTextIndex(startEndDataList.get(0).getStart());
        }
    }

    public boolean isVisible(){
        return isSearchViewVisible;
    }

    public boolean isTextListeningPaused() {
        return isTextListeningPaused;
    }

    public void pauseTextChangedListening(){
        isTextListeningPaused = true;
    }

    public void refreshResult() {
        // Re-setting the same text fires the find field's watcher, so the new mode is applied
        // after the typing delay. The length is unchanged, so the old cursor position stays valid.
        if (!findEditText.getText().toString().equals("")){
            int selection_start = findEditText.getSelectionStart();
            findEditText.setText(findEditText.getText().toString());
            findEditText.setSelection(selection_start);
        }
    }

    public void resumeTextChangeListening(){
        isTextListeningPaused = false;
    }

    public void setCallbacks(CallBacks callbacks) {
        this.callBacks = callbacks;
    }

    public void setEditorEditText(CodeEditor editorEditText) {
        this.editorEditText = editorEditText;
    }

    /**
     * isEditable only enables or disables the replace field here; finding works either way.
     */
    public void show(boolean isEditable){
        AppUtils.setEnabledWithAlpha(replaceEditText, isEditable);
        try {
            setVisibility(VISIBLE);

            searchViewContainer.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.search_show));

            if (editorEditText != null){
                int currentCursorStart = editorEditText.getSelectionStart();
                int currentCursorEnd = editorEditText.getSelectionEnd();

                // Selected editor text becomes the query, and setting it triggers the debounced
                // search.
                if (currentCursorStart != currentCursorEnd){
                    // The selection range start is not equal to selection range end. Meaning there is some text selection going on
                    String selected_text = editorEditText.getText().toString().substring(Math.min(currentCursorStart, currentCursorEnd), Math.max(currentCursorStart, currentCursorEnd));
                    findEditText.setText(selected_text);
                    // Selecting the whole query lets new typing overwrite it.
                    findEditText.setSelection(0, selected_text.length());
                }
            }
            isSearchViewVisible = true;
            if (isEditable()) {
                editorEditText.addTextChangedListener(editorEditTextTextWatcher);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.string_error_occured), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * onReplaceAllStarted fires before any edit. onReplaceAllEnded receives either ReplaceAllData
     * when all replacements are alike, or the edit list when capture groups made them differ. It
     * receives both null on failure or when there was no match.
     */
    public interface CallBacks{
        void onReplaceAllEnded(ReplaceAllData replaceAllData, List<EditItem> editPointsData);
        void onReplaceAllStarted();
    }

    /**
     * Holds the view only weakly, so a pending search does not keep a closed view alive.
     */
    public static class SearchInBackgroundTask extends AsyncTask<Matcher, MatcherData, Integer> {
        private WeakReference<FindAndReplaceView> weakReference;

        public SearchInBackgroundTask(FindAndReplaceView searchFunctionalityView){
            weakReference = new WeakReference<>(searchFunctionalityView);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isSearchInBackgroundTaskRunning = true;
        }

        @Override
        public Integer doInBackground(Matcher... matchers) {
            Matcher matcher = matchers[0];
            int index = 0;
            try{
                // Each match is published at once, so the UI thread adds and highlights results
                // while the search continues. Cancellation is checked after each match.
                while (matcher.find()) {
                    publishProgress(new MatcherData(matcher.start(), matcher.end()));
                    index++;
                    if (isCancelled()){
                        break;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // The number of matches published, also after a cancel or an exception.
            return index;
        }

        @Override
        public void onCancelled(Integer integer) {
            super.onCancelled(integer);
            // onPostExecute is not called for a cancelled task, so the flag is cleared here.
            isSearchInBackgroundTaskRunning = false;
        }

        @Override
        public void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            isSearchInBackgroundTaskRunning = false;

            FindAndReplaceView findAndReplaceView = weakReference.get();
            if (findAndReplaceView == null){
                // Weak reference is dead
                return;
            }
            findAndReplaceView.onSearchBgTaskPostExecute(integer);
        }

        @Override
        public void onProgressUpdate(MatcherData... data) {
            super.onProgressUpdate(data);
            if (isCancelled()) {
                return;
            }
            MatcherData matcherData = data[0];

            try{
                // If the view is gone, this is null, and the resulting exception is caught below.
                FindAndReplaceView findAndReplaceView = weakReference.get();

                findAndReplaceView.startEndDataList.add(new StartEndData(matcherData.start(), matcherData.end()));
                findAndReplaceView.setBackgroundSpan(matcherData.start(), matcherData.end());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Used to store the initial and end position of a search query that matches.
     * Example: If the initial text is "ab-cd-ef" and user searches for "cd", then the corresponding start and end values offset will be 3 (inclusive) to 5 (exclusive)
     */
    public static class StartEndData {

        private final int start;
        private final int end;

        public StartEndData(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }
}
