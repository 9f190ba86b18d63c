package com.gartera.trebedit.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//Note: Most functions in this view use the stored flags isRegexEnabled and isPatternCaseSensitive to build the search pattern
public class FindAndReplaceView extends ConstraintLayout {


    /**
     * Static, so one flag is shared by every instance and by every task any of them starts.
     */
    private static boolean isSearchInBackgroundTaskRunning;
    //flag to check if the user is currently typing in the input field
    private boolean isUserTypingInQueryInputField;
    private EditText editorEditText;
    //Watcher added to the editorEditText while this view is shown.
    //It is stored here to remove the watcher when the find and replace view is hidden
    private TextWatcher editorEditTextTextWatcher;
    private ConstraintLayout searchViewContainer;
    private EditText findEditText;
    private EditText replaceEditText;
    private TextView resultTv;
    /**
     * Offset between the container's position and the finger's raw position, taken at ACTION_DOWN.
     */
    private float dX, dY;
    private OnScrollRequestListener onScrollRequestListener;

    //Positions of the current find results
    private List<StartEndData> startEndDataList = new ArrayList<>();

    //Index of the find result currently being viewed, -1 if none
    private int currentViewingSearchResult = -1;
    private SearchInBackgroundTask searchInBackgroundTask;
    private boolean isPatternCaseSensitive;
    private boolean isRegexEnabled;
    private boolean shouldReplaceAll;
    private Context mContext;
    private CountDownTimer userTypingCountDownTimer;
    private ConstraintLayout replaceWidgetContainer;
    //How long to wait after the user had stopped typing to fire the full search method find(Editable)
    public final static int USER_TYPING_DELAY = 900;
    private boolean isSearchViewVisible = false;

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

    //Gets the number line of the text at position, offset
    public int getLineNumberFromText(EditText editText, int offset) {
        Layout layout = editText.getLayout();
        // An offset of -1 gives line -1 without asking the layout.
        int line = -1;
        if (offset != -1) {
            line = layout.getLineForOffset(offset);
        }

        return line;
    }

    private void findNext() {
        if (startEndDataList.size() == 0 || !isEditable()) {
            //Nothing to do without results or without an attached editor
            return;
        }
        try {
            //Removes the bg span from the currently highlighted text.
            // Then adds bg span to the next result and sets its position as the current position of the new result
            removeBgSpan();
            // With 3 results and index 2 the index becomes 3, which is past the end, so it wraps.
            currentViewingSearchResult++;
            if (currentViewingSearchResult > startEndDataList.size() - 1) {
                //wrap around to the first result
                currentViewingSearchResult = -1;
                // The recursive call moves the index from -1 to 0 and highlights the first result.
                findNext();
            }

            setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd());

            // Index 0 of 5 results shows "1/5".
            final int currResult = currentViewingSearchResult + 1;//since we want the results to start from 1, even though currentViewingSearchResult starts from 0
            resultTv.setText(Integer.toString(currResult) + "/" + Integer.toString(startEndDataList.size()));


            if (onScrollRequestListener != null) {

                //Request a scroll to the line of the current match in the editor
                onScrollRequestListener.OnScrollRequest(getLineNumberFromText(editorEditText, startEndDataList.get(currentViewingSearchResult).getStart()));
            }


        } catch (IndexOutOfBoundsException e) {
            //The stored match positions may no longer fit the current text
            e.printStackTrace();
        }

    }

    private void findPrevious() {
        if (startEndDataList.size() == 0 || !isEditable()) {
            return;
        }

        try {
            //Removes the bg span from the currently highlighted text.
            // Then adds bg span to the previous result and sets its position as the current position of the new result
            removeBgSpan();
            // With 3 results and index 0 the index becomes -1, so it wraps.
            currentViewingSearchResult--;
            if (currentViewingSearchResult < 0) {
                //wrap around to the last result
                currentViewingSearchResult = startEndDataList.size();
                findPrevious();
            }
            setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd());

            final int currResult = currentViewingSearchResult + 1;//since we want the results to start from 1, even though currentViewingSearchResult starts from 0
            resultTv.setText(Integer.toString(currResult) + "/" + Integer.toString(startEndDataList.size()));

            if (onScrollRequestListener != null) {
                //Request a scroll to the line of the current match in the editor
                onScrollRequestListener.OnScrollRequest(getLineNumberFromText(editorEditText, startEndDataList.get(currentViewingSearchResult).getStart()));
            }

        } catch (IndexOutOfBoundsException e) {
            //The stored match positions may no longer fit the current text
            e.printStackTrace();
        } catch (NullPointerException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean isEditable() {
        //Whether an editor EditText has been attached to this view
        return editorEditText != null;
    }

    //Remove all the background spans that have been added to the matching strings
    private void removeBgSpan() {

        //Nothing to do without an attached editor
        if (!isEditable()) {
            return;
        }


        try {
            final Editable editableText = editorEditText.getEditableText();
            //get any spans of type BackgroundColorSpan within the ranges of the results and remove them
            for (int i = 0; i < startEndDataList.size(); i++) {
                // Every BackgroundColorSpan overlapping a result range is removed, whichever code
                // added it.
                BackgroundColorSpan[] backgroundSpans = editableText.getSpans(startEndDataList.get(i).getStart(), startEndDataList.get(i).getEnd(), BackgroundColorSpan.class);
                for (BackgroundColorSpan foregroundSpan : backgroundSpans) {
                    editableText.removeSpan(foregroundSpan);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replace() {

        String replaceString = replaceEditText.getText().toString();
        final String src = findEditText.getText().toString();

        // An empty replacement ends here, so matches cannot be replaced with nothing through this
        // method.
        if (replaceString.isEmpty()) {
            return;
        }

        //Nothing to do without an attached editor
        if (!isEditable()) {
            return;
        }

        if (startEndDataList.isEmpty()) {
            return;
        }

        // Built with the same flags and quoting as in find, so the matches agree with the stored
        // result positions.
        Pattern pattern;
        if (isRegexEnabled) {
            try {
                pattern = isPatternCaseSensitive ? Pattern.compile(src) : Pattern.compile(src, Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                resultTv.setText(e.getMessage());
                return;
            }
        } else {
            if (!isPatternCaseSensitive) {
                pattern = Pattern.compile(Pattern.quote(src), Pattern.CASE_INSENSITIVE);
            } else {
                pattern = Pattern.compile(Pattern.quote(src));
            }
        }
        final Matcher matcher = pattern.matcher(editorEditText.getText().toString());


        try {
            //If the replace all switch is true, use the replaceAll() method,
            // otherwise replace the value in currentViewingSearchResult position only
            if (shouldReplaceAll) {
                // setText replaces the whole text; while the view is shown this also fires the
                // editor watcher, which restarts the search.
                editorEditText.setText(matcher.replaceAll(isRegexEnabled ? replaceString : Matcher.quoteReplacement(replaceString)));

                //Replace any matches the matcher still finds in the editor text
                while (matcher.find()) {
                    editorEditText.getText().replace(matcher.start(), matcher.end(), replaceString);
                    matcher.reset(editorEditText.getText());
                }
            } else {
                // With no result being viewed the index is -1, get throws, the catch below takes
                // it, and the text stays unchanged.
                editorEditText.getText().replace(startEndDataList.get(currentViewingSearchResult).getStart(), startEndDataList.get(currentViewingSearchResult).getEnd(), replaceString);
            }

            // The stored positions belong to the text before the replacement, so the search is run
            // again.
            find(findEditText.getEditableText());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBackgroundSpan(int startPosition, int endPosition) {

        try {
            //Add a background span to the matching result in the EditText
            final Editable editableText = editorEditText.getEditableText();
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a match outside the
            // highlight.
            editableText.setSpan(new BackgroundColorSpan(Color.parseColor("#48684B")), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //This method:
    //1. removes all the background spans that were added to highlight matching searches
    //2. clears the list `startEndDataList`
    //3. starts a new search in the background
    public void find(Editable editable) {
        String stringToFind = null;
        try {
            // A null editable throws here; stringToFind stays null and the check after the catch
            // ends the call.
            stringToFind = editable.toString();
            //if it is a new search, then cancel any spans added to the text
            removeBgSpan();

            // Reset before the empty-query check so an empty query also drops the current
            // position.
            currentViewingSearchResult = -1;//new search was called so assume the currentViewingSearchResult is -1 (or no search has been performed yet)


            if (stringToFind.isEmpty() || editorEditText == null) {
                resultTv.setText("");
                return;
            }

            // Cleared only after removeBgSpan, which needs the old ranges to find the spans to
            // remove.
            startEndDataList.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringToFind == null) {
            return;
        }
        try {
            final Pattern pattern;
            //if regex is currently turned on
            if (isRegexEnabled) {
                if (!isPatternCaseSensitive) {
                    pattern = Pattern.compile(stringToFind, Pattern.CASE_INSENSITIVE);
                } else {
                    pattern = Pattern.compile(stringToFind);
                }
            } else {
                //if regex is turned off, put a Pattern.quote() around the text so the Matcher searches the exact text instead of a regex
                if (!isPatternCaseSensitive) {
                    pattern = Pattern.compile(Pattern.quote(stringToFind), Pattern.CASE_INSENSITIVE);
                } else {
                    pattern = Pattern.compile(Pattern.quote(stringToFind));
                }
            }
            // The matcher scans a String copy of the editor text, so edits made while the task
            // runs leave the stored positions stale.
            final Matcher matcher = pattern.matcher(editorEditText.getText().toString());

            if (searchInBackgroundTask != null && searchInBackgroundTask.getStatus() != AsyncTask.Status.FINISHED) {
                //cancel any search that is still running
                searchInBackgroundTask.cancel(true);
            }
            searchInBackgroundTask = new SearchInBackgroundTask(this);
            // AsyncTask.execute runs tasks one after another on the shared serial executor, so a
            // new search waits for the previous one to end.
            searchInBackgroundTask.execute(matcher);


        } catch (PatternSyntaxException e) {
            try {
                resultTv.setText(e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }


    public void hide() {

        final Animation slideup = AnimationUtils.loadAnimation(mContext, R.anim.dialogs_slide_down);
        searchViewContainer.setAnimation(slideup);

        //Hide the view
        setVisibility(GONE);
        isSearchViewVisible = false;

        //clear up all the variables used in the View
        removeBgSpan();
        startEndDataList.clear();
        resultTv.setText("");
        // Emptying the query fires its watcher, which runs find with an empty query and clears the
        // result text.
        findEditText.setText("");
        replaceEditText.setText("");
        currentViewingSearchResult = -1;
        try {
            // After this, edits in the editor no longer restart the search while the view is
            // hidden.
            editorEditText.removeTextChangedListener(editorEditTextTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void init(Context context) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_view_find_and_replace, this, true);

        //REGEX button
        final UnderlineTextView regexBtn = view.findViewById(R.id.search_view_regex_btn);

        //MATCH CASE button
        final UnderlineTextView matchCase = view.findViewById(R.id.search_view_match_case_btn);

        final UnderlineTextView replaceAllTextView = view.findViewById(R.id.search_view_is_replace_all_tv);

        final ImageButton findUp = view.findViewById(R.id.search_view_find_up_btn);
        final ImageButton findDown = view.findViewById(R.id.search_view_find_down_btn);
        searchViewContainer = view.findViewById(R.id.search_view_container);


        findEditText = view.findViewById(R.id.search_view_find_edit_text);
        replaceEditText = view.findViewById(R.id.search_view_replace_edit_text);

        final ImageButton replaceBtn = view.findViewById(R.id.search_view_replace_btn);

        resultTv = view.findViewById(R.id.search_view_result_tv);

        replaceWidgetContainer = view.findViewById(R.id.search_view_replace_widget_container);
        //if the replace input field is empty, we do not want it's icon to be visible to let the user know that nothing can be performed with an empty replace value
        //As such the view is made invisible instead of GONE
        replaceWidgetContainer.setVisibility(View.INVISIBLE);

        //Touch listener to enable the search view to be dragged around
        searchViewContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Storing the offset keeps the container at the same spot under the finger
                        // instead of jumping its corner to it.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        view.animate()
                                .x(event.getRawX() + dX)
                                .y(event.getRawY() + dY)
                                .setDuration(0)
                                .start();
                        break;
                    default:
                        // Other actions, such as UP and CANCEL, are left unconsumed.
                        return false;
                }
                return true;
            }
        });

        //Close Button onClick listener
        final ConstraintLayout closeBtn = view.findViewById(R.id.search_view_close_btn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        //Regex OnSelectedListener
        isRegexEnabled = regexBtn.getIsSelected();
        regexBtn.setOnSelectedChangeListener(new UnderlineTextView.OnSelectedChangeListener() {
            @Override
            public void OnSelected(boolean currentIsSelectedValue) {

                isRegexEnabled = currentIsSelectedValue;
                // The new flag takes effect through the query watcher, since refreshResult re-sets
                // the query text.
                refreshResult();
                Toast.makeText(mContext, (currentIsSelectedValue) ? mContext.getString(R.string.G_regex_enabled) : mContext.getString(R.string.G_regex_disabled), Toast.LENGTH_SHORT).show();
            }
        });


        //Match Case OnSelected Listener
        isPatternCaseSensitive = matchCase.getIsSelected();
        matchCase.setOnSelectedChangeListener(new UnderlineTextView.OnSelectedChangeListener() {
            @Override
            public void OnSelected(boolean currentIsSelectedValue) {
                isPatternCaseSensitive = currentIsSelectedValue;
                refreshResult();
                Toast.makeText(mContext, (currentIsSelectedValue) ? mContext.getString(R.string.G_match_case_enabled) : mContext.getString(R.string.G_match_case_disabled), Toast.LENGTH_SHORT).show();
            }
        });

        resultTv.setText("");

        //Timer to watch the user interaction to the query input field
        userTypingCountDownTimer = new CountDownTimer(USER_TYPING_DELAY, USER_TYPING_DELAY / 2) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                isUserTypingInQueryInputField = false;
                find(findEditText.getEditableText());
            }
        }.start();

        //Find EditText onTextChangedListener
        findEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                //Displays `searching text` when the user first starts typing and the current search result is not complete yet
                // this is to ensure the user knows there is an action going on even though there might have been no match found from the previous query
                if (!isUserTypingInQueryInputField) {
                    resultTv.setText(getContext().getText(R.string.find_and_replace_view_searching_text));
                    isUserTypingInQueryInputField = true;
                }

                if (editable.length() > 0) {
                    // Restarting on every change means the search runs only 900 ms after the last
                    // keystroke.
                    userTypingCountDownTimer.cancel();

                    userTypingCountDownTimer.start();
                } else {
                    //if length is 0 i.e. the user has just deleted all the search query
                    //search right away so the previous highlights and the `searching text` are cleared without a delay
                    find(editable);
                    isUserTypingInQueryInputField = false;
                }
            }
        });

        //Replace EditText onTextChangeListener
        replaceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //When the replace input field gets input which is not empty, the replaceWidget becomes visible
                // and the first search result is selected
                if (editable.toString().isEmpty()) {
                    replaceWidgetContainer.setVisibility(View.INVISIBLE);
                } else {
                    replaceWidgetContainer.setVisibility(VISIBLE);
                    // Setting -1 first makes findNext land on the first result.
                    currentViewingSearchResult = -1;
                    findNext();
                }
            }
        });

        //Find Up
        findUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                findPrevious();
            }
        });

        //FIND DOWN
        findDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                findNext();
            }
        });

        editorEditTextTextWatcher = (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                //If the user has modified the EditText, then refresh the current search
                find(findEditText.getEditableText());

            }
        });

        //Replace All OnSelectedChangeListener
        shouldReplaceAll = replaceAllTextView.getIsSelected();
        replaceAllTextView.setOnSelectedChangeListener(new UnderlineTextView.OnSelectedChangeListener() {
            @Override
            public void OnSelected(boolean currentIsSelectedValue) {
                shouldReplaceAll = currentIsSelectedValue;

                //Change the hint of the replace input field depending on the value of `currentIsSelectedValue` that is being passed into this method
                replaceEditText.setHint(mContext.getString(currentIsSelectedValue ? R.string.G_replace_all : R.string.G_replace));


                //Refresh the results to reflect the value of the shouldReplaceAll flag
                find(findEditText.getEditableText());

                //Create a toast to  make the user aware of the change
                Toast.makeText(mContext, (shouldReplaceAll) ? mContext.getString(R.string.G_replace_all_enabled) : mContext.getString(R.string.G_replace_all_disabled), Toast.LENGTH_SHORT).show();

            }
        });


        //Replace Button onClickListener
        replaceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                replace();
            }
        });

        //Hide the FindAndReplaceView view by default
        setVisibility(View.INVISIBLE);

    }

    public boolean isVisible() {
        return isSearchViewVisible;
    }


    @Override
    public void onDetachedFromWindow() {
        if (onScrollRequestListener != null)
            onScrollRequestListener = null;

        super.onDetachedFromWindow();
    }

    public void refreshResult() {
        // Re-setting the same text fires the query watcher, which restarts the delayed search with
        // the current flags.
        if (!findEditText.getText().toString().equals("")) {
            int selectionStart = findEditText.getSelectionStart();

            findEditText.setText(findEditText.getText().toString());
            // The old cursor position is valid because the text is the same.
            findEditText.setSelection(selectionStart);
        }
    }

    public void setEditorEditText(EditText editText) {
        this.editorEditText = editText;

    }

    public void setOnScrollRequestListener(OnScrollRequestListener onScrollRequestListener) {
        this.onScrollRequestListener = onScrollRequestListener;
    }


    public void show() {

        setVisibility(View.VISIBLE);//show the view
        final Animation show = AnimationUtils.loadAnimation(mContext, R.anim.dialogs_slide_up);
        searchViewContainer.setAnimation(show);


        //if the user has selected some text let their selection be the query
        if (editorEditText != null) {
            int startSelection = editorEditText.getSelectionStart();
            int endSelection = editorEditText.getSelectionEnd();
            if (startSelection != endSelection) {
                // Putting the selection into the query fires its watcher, which searches for it
                // after the typing delay.
                findEditText.setText(editorEditText.getText().toString().substring(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection)));
                // Selects at most the first 3 characters: "hello" selects "hel", "ab" selects
                // both.
                findEditText.setSelection(0, Math.min(3, findEditText.length()));
            }
        }
        isSearchViewVisible = true;
        if (isEditable()) {
            // Added on each show and removed in hide, so editor edits rerun the search only while
            // the view is shown.
            editorEditText.addTextChangedListener(editorEditTextTextWatcher);
        }
    }

    public interface OnScrollRequestListener {
        void OnScrollRequest(int lineNumber);
    }

    /**
     * A match range in the editor text at the time of the search; end is exclusive, as returned by
     * Matcher.end().
     */
    public static class StartEndData {
        private int start;
        private int end;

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

    /**
     * Start and end are copied out because progress reaches the UI thread later, after the matcher
     * has already moved on.
     */
    public static class MatcherData {
        private final int startData;
        private final int endData;

        public MatcherData(int startData, int endData) {
            this.startData = startData;
            this.endData = endData;
        }

        public int end() {
            return endData;
        }

        public int start() {
            return startData;
        }

        public String toString() {
            return "Start: " + start() + "\nEnd: " + end();
        }
    }


    //Adds a background span to all the matches found in the background
    public static class SearchInBackgroundTask extends AsyncTask<Matcher, MatcherData, Integer> {
        /**
         * Weak, so a running search does not keep the view alive; get() returns null once it has
         * been collected.
         */
        private WeakReference<FindAndReplaceView> weakReference;

        public SearchInBackgroundTask(FindAndReplaceView context) {
            weakReference = new WeakReference<>(context);

        }

        @Override
        public void onProgressUpdate(MatcherData... values) {
            super.onProgressUpdate(values);
            if (isCancelled()) {
                return;
            }
            MatcherData matcherData = values[0];

            try {
                final FindAndReplaceView findAndReplaceView = weakReference.get();
                // Results are added and highlighted one by one as they arrive, so findNext during
                // a search sees only the matches found so far.
                findAndReplaceView.startEndDataList.add(new StartEndData(matcherData.start(), matcherData.end()));
                findAndReplaceView.setBackgroundSpan(matcherData.start(), matcherData.end());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public Integer doInBackground(Matcher... matchers) {
            int matchCounter = 0;
            Matcher matcher = matchers[0];
            try {

                while (matcher.find()) {
                    // A match is published before the cancel check, so one more result can still
                    // arrive after cancel.
                    publishProgress(new MatcherData(matcher.start(), matcher.end()));
                    matchCounter++;

                    //Cancel the loop if this task was cancelled
                    if (isCancelled()) {
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On cancel this count goes to onCancelled, and onPostExecute does not run.
            return matchCounter;
        }

        @Override
        public void onCancelled(Integer integer) {
            super.onCancelled(integer);
            // Cleared on cancel as well as on normal completion, so find does not try to cancel a
            // task that has already ended.
            isSearchInBackgroundTaskRunning = false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isSearchInBackgroundTaskRunning = true;
        }

        @Override
        public void onPostExecute(Integer machersCount) {
            super.onPostExecute(machersCount);
            isSearchInBackgroundTaskRunning = false;

            final FindAndReplaceView findAndReplaceView = weakReference.get();
            if (findAndReplaceView == null) {
                return;
            }


            try {

                // Zero means no match was found in the copy of the text that was scanned.
                if (machersCount == 0) {
                    findAndReplaceView.resultTv.setText(findAndReplaceView.mContext.getString(R.string.G_no_matches));
                } else {

                    //When a replace value is set and replace all is off, move to the first match
                    // so that it can be replaced; otherwise show the number of matches
                    if (!findAndReplaceView.replaceEditText.getText().toString().isEmpty() && !findAndReplaceView.shouldReplaceAll) {
                        findAndReplaceView.currentViewingSearchResult = -1;
                        findAndReplaceView.findNext();
                    } else {
                        String resultsText = Integer.toString(machersCount) + " " + findAndReplaceView.mContext.getString(R.string.G_matches);
                        findAndReplaceView.resultTv.setText(resultsText);
                    }

                }
            } catch (Exception e) {
                try {
                    findAndReplaceView.resultTv.setText(findAndReplaceView.mContext.getText(R.string.G_ErrorMessage));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

    }


}
