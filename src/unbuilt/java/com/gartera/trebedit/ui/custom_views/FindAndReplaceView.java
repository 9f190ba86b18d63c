/*
 * Builds a floating find-and-replace panel over a separate editor EditText, which must be supplied
 * through setEditorEditText before searches do anything. Typing in the query field restarts a
 * debounce timer; when it fires, find compiles a literal or regex pattern with the chosen case
 * mode and hands a Matcher over the editor text to SearchInBackgroundTask, which records each
 * match in startEndDataList and highlights it on the UI thread. findNext and findPrevious walk
 * that list with a wrap-around cursor, move the single highlight and ask the scroll listener to
 * show the match's line. show attaches a watcher that reruns the search on every editor edit, and
 * hide detaches it and clears the search state.
 */
package com.gartera.trebedit.ui.custom_views;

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

import c.f.a.ab.f_2;

import com.gartera.trebedit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The View that handles the Find and Replace functionality.
 */

public class FindAndReplaceView extends ConstraintLayout {
	// Be sure to set these
	private EditText EDITOR_EDIT_TEXT;
	private Context mContext;
	/**
	 * Receives zero-based layout line numbers of matches; dropped in onDetachedFromWindow so the
	 * panel stops calling its host.
	 */
	private OnScrollRequestListener onScrollRequestListener;
	
	// UI Elements
	private EditText
			findEditText,
			replaceEditText;
	private TextView resultTv;
	private ConstraintLayout
			SEARCH_VIEW_CONTAINER,
			replaceWidgetContainer;
	
	// Logic
	private boolean
			isSearchViewVisible = false,
			shouldReplaceAll,
			isRegexEnabled,
			isPatternCaseSensitive;
	/**
	 * Start and end offsets of every match from the latest search, in text order; filled one entry
	 * at a time by the task's progress callbacks and cleared at the start of each non-empty search
	 * and by hide.
	 */
	private List<StartEndData> startEndDataList = new ArrayList<>();
	/**
	 * Index into startEndDataList; findNext increments from -1 to reach the first match.
	 */
	private int currentViewingSearchResult = -1; // -1 means no result is selected
	private TextWatcher editorEditTextTextWatcher;
	/**
	 * Only the latest task is kept; find cancels it before starting another so stale matches stop
	 * being published.
	 */
	private SearchInBackgroundTask searchInBackgroundTask;
	/**
	 * Debounce timer, restarted on each query edit; runs find only when it finishes without
	 * another edit.
	 */
	private CountDownTimer userTypingCountDownTimer;
	private boolean isUserTypingInQueryInputField; // Will be true until "user is typing is over"
	/**
	 * Static, so it is shared by all instances; set in onPreExecute and cleared on completion or
	 * cancellation.
	 */
	private static boolean isSearchInBackgroundTaskRunning;

	/**
	 * Callback through which the panel asks its host to scroll the editor to a zero-based line.
	 */
	public interface OnScrollRequestListener {
		void OnScrollRequest(int lineNo);
	}

	/**
	 * Offsets of one recorded match, start inclusive and end exclusive as Matcher reports them.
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
	 * Carries one match's offsets from the background thread to onProgressUpdate, since the
	 * Matcher itself keeps moving as the scan advances.
	 */
	public static class MatcherData {
		private final int startData, endData;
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

		@Override
		public String toString() {
			return "Start: " + start() + "\nEnd: " + end();
		}
	}

	// The time that takes for the view to know that the user is over typing his search query
	public static final int USER_TYPING_DELAY = 900;

	/**
	 * Each constructor inflates the layout and wires the listeners through init.
	 */
	public FindAndReplaceView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Offset between the container's position and the finger's raw screen position, captured on
	 * ACTION_DOWN so a drag keeps the grab point under the finger.
	 */
	private float dX, dY;
	
	public FindAndReplaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FindAndReplaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Advances the cursor and highlights the next match, wrapping past the last to the first: with
	 * 3 matches and the cursor at 2, the increment gives 3, which resets to -1, and the recursive
	 * call lands on 0. The label then shows index plus one over the count, e.g. 1/3.
	 */
	private void findNext() {
		if (startEndDataList.size() == 0) return;
		if (!isEditable()) return;
		try {
			// Clears the highlights of every recorded match, including those the search task
			// added, so only the selected match stays highlighted.
			removeBgSpan();
			currentViewingSearchResult++;
			if (currentViewingSearchResult > startEndDataList.size() - 1) {
				// Reset
				currentViewingSearchResult = -1;
				findNext();
			}
			setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(),
					startEndDataList.get(currentViewingSearchResult).getEnd());
			
			String str = Integer.toString(currentViewingSearchResult + 1)
					+ "/" + Integer.toString(startEndDataList.size());
			resultTv.setText(str);
			if (onScrollRequestListener != null) {
				onScrollRequestListener.OnScrollRequest(
						getLineNumberFromText(EDITOR_EDIT_TEXT, startEndDataList.get(
								currentViewingSearchResult).getStart()));
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of findNext going backwards: stepping below 0 sets the cursor to the list size, so
	 * the recursive decrement lands on the last match, e.g. size 4 gives index 3.
	 */
	private void findPrevious() {
		if (startEndDataList.size() == 0) return;
		if (!isEditable()) return;
		try {
			removeBgSpan();
			currentViewingSearchResult--;
			if (currentViewingSearchResult < 0) {
				// Reset
				currentViewingSearchResult = startEndDataList.size();
				findPrevious();
			}
			setBackgroundSpan(startEndDataList.get(currentViewingSearchResult).getStart(),
					startEndDataList.get(currentViewingSearchResult).getEnd());
			
			String str =
					Integer.toString(currentViewingSearchResult + 1)
							+ "/"
							+ Integer.toString(startEndDataList.size());
			resultTv.setText(str);
			if (onScrollRequestListener != null) {
				onScrollRequestListener.OnScrollRequest(
						getLineNumberFromText(EDITOR_EDIT_TEXT,
								startEndDataList.get(currentViewingSearchResult).getStart()));
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searching and highlighting need an editor; until setEditorEditText runs, navigation and
	 * replace return early.
	 */
	private boolean isEditable() {
		return EDITOR_EDIT_TEXT != null;
	}
	
	/**
	 * Runs on the UI thread when the scan ends. With no matches the label says so; with replace
	 * text present in single-replace mode it selects the first match so replace has a target;
	 * otherwise it shows the match count and scrolls to the first match.
	 */
	private void onSearchBgTaskPostExecute(int matches) {
		try {
			if (matches == 0)
				resultTv.setText(mContext.getString(R.string.G_no_matches));
			else if (!replaceEditText.getText().toString().isEmpty() && !shouldReplaceAll) {
				currentViewingSearchResult = -1;
				findNext();
			} else { // Show how many matches there are
				String str = Integer.toString(matches) + " "
						+ mContext.getString(R.string.G_matches);
				resultTv.setText(str);
				scrollToFirstMatch();
			}
		} catch (Exception e) {
			try {
				resultTv.setText(mContext.getText(R.string.G_ErrorMessage));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Finds BackgroundColorSpan objects overlapping each recorded match range and removes them,
	 * leaving spans elsewhere alone. It must run before startEndDataList is cleared, or the old
	 * ranges are lost and their highlights remain.
	 */
	private void removeBgSpan() {
		if (!isEditable()) return;
		try {
			Editable s = EDITOR_EDIT_TEXT.getEditableText();
			for (int a = 0; a < startEndDataList.size(); a++) {
				final BackgroundColorSpan[] toRemoveSpans =
						s.getSpans(
								startEndDataList.get(a).getStart(),
								startEndDataList.get(a).getEnd(),
								BackgroundColorSpan.class);

				for (BackgroundColorSpan span : toRemoveSpans) {
					s.removeSpan(span);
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
	
	/**
	 * Returns early when the replace text is empty, there is no editor or there are no matches,
	 * then rebuilds the pattern the same way find does. In replace-all mode, non-regex input goes
	 * through Matcher.quoteReplacement so characters such as $ and backslash are taken literally,
	 * while regex mode lets them refer to groups. In single mode only the selected match's range
	 * is swapped. Afterwards it searches again so the offsets fit the edited text.
	 */
	private void replace() {
		// If replace textField is empty
		final String replacePhrase = replaceEditText.getText().toString(),
				     queryPhrase = findEditText.getText().toString();
		if (replacePhrase.isEmpty()) return;
		if (!isEditable() || startEndDataList.isEmpty()) return;
		Pattern pattern;
		if (isRegexEnabled) { /* If regular expression is enabled, we keep the queryPhrase same
        otherwise we use Pattern.quote() to quote the regular expressions */
			try {
				pattern = isPatternCaseSensitive ? Pattern.compile(queryPhrase) : Pattern.compile(queryPhrase, Pattern.CASE_INSENSITIVE);
			} catch (PatternSyntaxException e) {
				resultTv.setText(e.getMessage());
				return;
			}
		} else { // Quoting actual text
			boolean isCaseSensitive = isPatternCaseSensitive;
			String quotedString = Pattern.quote(queryPhrase);
			if (!isCaseSensitive) {
				pattern = Pattern.compile(quotedString, Pattern.CASE_INSENSITIVE);
			} else {
				pattern = Pattern.compile(quotedString);
			}
		}

		// The matcher runs over a String snapshot of the editor text, not the live Editable.
		final Matcher matcher = pattern.matcher(EDITOR_EDIT_TEXT.getText().toString());
		
		try {
			
			// Replace all
			if (shouldReplaceAll) {
				EDITOR_EDIT_TEXT.setText(matcher.replaceAll(
						isRegexEnabled ? replacePhrase : Matcher.quoteReplacement(replacePhrase)));
				while (matcher.find()) {
					EDITOR_EDIT_TEXT.getText().replace(matcher.start(), matcher.end(), replacePhrase);
					matcher.reset(EDITOR_EDIT_TEXT.getText());
				}
			} else { // Only replace the current one
				EDITOR_EDIT_TEXT.getText().replace(
						startEndDataList.get(currentViewingSearchResult).getStart(),
						startEndDataList.get(currentViewingSearchResult).getEnd(),
						replacePhrase);
			}
			find(findEditText.getEditableText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether a scroll was requested: false when there is no listener or no match.
	 */
	private boolean scrollToFirstMatch() {
		if (onScrollRequestListener != null) {
			if (startEndDataList.size() >= 1) {
				onScrollRequestListener.OnScrollRequest(
						getLineNumberFromText(EDITOR_EDIT_TEXT,
								startEndDataList.get(0).getStart()));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds a fixed-color highlight; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of
	 * the match from taking on the highlight.
	 */
	private void setBackgroundSpan(int start, int end) {
		try {
			EDITOR_EDIT_TEXT.getEditableText().setSpan(
					new BackgroundColorSpan(Color.parseColor("#48684B")),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets highlights and the cursor; for a non-empty query with an editor present it clears old
	 * matches and starts a background scan, while an empty query only blanks the label. In
	 * non-regex mode Pattern.quote makes characters such as . or * match literally, and an invalid
	 * regex puts the PatternSyntaxException message in the label instead of searching.
	 */
	public void find(final Editable s) {
		String queryText = null;
		try {
			// Reset states
			queryText = s.toString();
			removeBgSpan();
			currentViewingSearchResult = -1;
			if (queryText.isEmpty() || EDITOR_EDIT_TEXT == null) {
				resultTv.setText("");
				return;
			}
			startEndDataList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Pattern pattern;
			// queryText stays null only if reading the Editable failed above.
			if (queryText == null) return;
			
			if (isRegexEnabled) { /* If regular expression is enabled, we keep the queryPhrase same
            otherwise we use Pattern.quote() to quote the regular expressions */
				if (!isPatternCaseSensitive) {
					pattern = Pattern.compile(queryText, Pattern.CASE_INSENSITIVE);
				} else {
					pattern = Pattern.compile(queryText);
				}
			} else { // Quoting actual text
				if (!isPatternCaseSensitive) { // If false, then turn off case sensitivity
					final String quotedString = Pattern.quote(queryText);
					pattern = Pattern.compile(quotedString, Pattern.CASE_INSENSITIVE);
				} else {
					final String quotedString = Pattern.quote(queryText);
					pattern = Pattern.compile(quotedString);
				}
			}

			final Matcher matcher = pattern.matcher(EDITOR_EDIT_TEXT.getText().toString());

			// After cancel, onProgressUpdate sees isCancelled and drops the old task's remaining
			// updates, so they don't mix into the new list.
			if (searchInBackgroundTask != null) {
				searchInBackgroundTask.cancel(true);
			}
			searchInBackgroundTask = new SearchInBackgroundTask(this);
			searchInBackgroundTask.execute(matcher);
			
		} catch (PatternSyntaxException e) {
			try {
				resultTv.setText(e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Scans with the given Matcher off the UI thread and publishes each match as it is found,
	 * returning how many it found. It holds the view only through a WeakReference, so a running
	 * scan does not keep a discarded view alive.
	 */
	public static class SearchInBackgroundTask extends AsyncTask<Matcher, MatcherData, Integer> {
		private WeakReference<FindAndReplaceView> weakReference;

		public SearchInBackgroundTask(FindAndReplaceView findAndReplaceView) {
			super();
			this.weakReference = new WeakReference<>(findAndReplaceView);
		}

		@Override
		public Integer doInBackground(Matcher... matchers) {
			final Matcher m = matchers[0];
			int matchCount = 0;

			try {
				while (true) {
					// Cancellation is checked after each hit, so a cancelled scan stops at its
					// next match instead of scanning the rest.
					if (!m.find()) break;
					publishProgress(new MatcherData(m.start(), m.end()));
					matchCount += 1;

					if (isCancelled()) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return matchCount;
		}

		@Override
		public void onCancelled(Integer integer) {
			super.onCancelled(integer);
			isSearchInBackgroundTaskRunning = false;
		}

		@Override
		public void onPostExecute(Integer matches) {
			super.onPostExecute(matches);
			isSearchInBackgroundTaskRunning = false;
			// If the view has already been collected, the result is dropped.
			final FindAndReplaceView findAndReplaceViewWeakReference = weakReference.get();
			if (findAndReplaceViewWeakReference == null) return;
			findAndReplaceViewWeakReference.onSearchBgTaskPostExecute(matches);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			isSearchInBackgroundTaskRunning = true;
		}

		@Override
		public void onProgressUpdate(MatcherData... values) {
			super.onProgressUpdate(values);
			// Updates queued before cancellation are ignored here, keeping a newer search's list
			// free of old matches.
			if (isCancelled()) return;
			MatcherData md = values[0];
			try {
				FindAndReplaceView findAndReplaceViewWeakReference = weakReference.get();
				findAndReplaceViewWeakReference.startEndDataList
						.add(new StartEndData(md.start(), md.end()));
				findAndReplaceViewWeakReference.setBackgroundSpan
						(md.start(), md.end());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps a character offset to a zero-based line through the editor's Layout, passing -1 through
	 * unchanged; getLayout returns null until the editor has been laid out.
	 */
	public int getLineNumberFromText(EditText mEditText, int characterIndex) {
		Layout layout = mEditText.getLayout();
		if (characterIndex != -1) {
			return layout.getLineForOffset(characterIndex);
		} else {
			return -1;
		}
	}
	
	/**
	 * Reverses show: fades the container out, removes highlights before clearing the match list,
	 * empties both fields and detaches the editor watcher so edits no longer trigger searches.
	 * Emptying findEditText also fires its watcher, which runs find on an empty query.
	 */
	public void hide() {
		SEARCH_VIEW_CONTAINER.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out_up));
		setVisibility(GONE);
		isSearchViewVisible = false;
		removeBgSpan();
		startEndDataList.clear();
		resultTv.setText("");
		findEditText.setText("");
		replaceEditText.setText("");
		currentViewingSearchResult = -1;
		try {
			EDITOR_EDIT_TEXT.removeTextChangedListener(editorEditTextTextWatcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates the panel into this layout, looks up its widgets and wires every listener; the
	 * regex, match-case and replace-all states are read once from their buttons and then kept in
	 * step by change listeners.
	 */
	public void init(Context context) {
		mContext = context;
		LayoutInflater mInflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.custom_view_find_and_replace, this, true);
		
		UnderlineTextView
				searchViewRegexBtn = view.findViewById(R.id.search_view_regex_btn),
				searchViewMatchCaseBtn = view.findViewById(R.id.search_view_match_case_btn),
				searchViewIsReplaceAllTv = view.findViewById(R.id.search_view_is_replace_all_tv);
		
		ImageButton
				searchViewFindUpBtn = view.findViewById(R.id.search_view_find_up_btn),
				searchViewFindDownBtn = view.findViewById(R.id.search_view_find_down_btn);
		
		SEARCH_VIEW_CONTAINER = view.findViewById(R.id.search_view_container);
		findEditText = view.findViewById(R.id.search_view_find_edit_text);
		resultTv = view.findViewById(R.id.search_view_result_tv);
		replaceWidgetContainer =view.findViewById(R.id.search_view_replace_widget_container);
		replaceEditText = view.findViewById(R.id.search_view_replace_edit_text);
		
		ImageButton replaceBtn = view.findViewById(R.id.search_view_replace_btn);
		
		// The replace button area stays hidden until the replace field has text.
		replaceWidgetContainer.setVisibility(INVISIBLE);
		
		// Drag handler: each move places the container so the finger keeps its grab offset, e.g.
		// view x 100 and finger at 130 give dX -30, so the view follows at finger x minus 30.
		// Other actions return false and are left to other handlers.
		SEARCH_VIEW_CONTAINER.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dX = v.getX() - event.getRawX();
					dY = v.getY() - event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					v.animate()
							.x(event.getRawX() + dX)
							.y(event.getRawY() + dY)
							.setDuration(0)
							.start();
					break;
				default:
					return false;
			}
			return true;
		});
		
		ConstraintLayout searchViewCloseBtn = view.findViewById(R.id.search_view_close_btn);
		searchViewCloseBtn.setOnClickListener(v -> hide());
		
		// Regex and match-case changes call refreshResult, which rewrites the query field so its
		// watcher starts a fresh search.
		isRegexEnabled = searchViewRegexBtn.getIsSelected();
		searchViewRegexBtn.setOnSelectedChangeListener(isSelected -> {
			isRegexEnabled = isSelected;
			refreshResult(); // To make the changes appear immediately
			Toast.makeText(mContext,
					isSelected ? mContext.getString(R.string.G_regex_enabled) :
							mContext.getString(R.string.G_regex_disabled),
					Toast.LENGTH_SHORT).show();
		});
		
		isPatternCaseSensitive = searchViewMatchCaseBtn.getIsSelected();
		searchViewMatchCaseBtn.setOnSelectedChangeListener(isSelected -> {
			isPatternCaseSensitive = isSelected;
			refreshResult(); // To make the changes appear immediately
			Toast.makeText(mContext,
					isSelected ? mContext.getString(R.string.G_match_case_enabled) :
							mContext.getString(R.string.G_match_case_disabled),
					Toast.LENGTH_SHORT).show();
		});

		// Reset the text to empty
		resultTv.setText("");

		// This is for when user stops typing on the query input field
		userTypingCountDownTimer = new CountDownTimer(USER_TYPING_DELAY, USER_TYPING_DELAY/2L) {
			@Override
			public void onTick(long l) {

			}

			@Override
			public void onFinish() {
				isUserTypingInQueryInputField = false;
				find(findEditText.getEditableText());
			}
		}.start();
		
		findEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The searching label is set only on the first edit of a burst, not on every
				// keystroke.
				if (!isUserTypingInQueryInputField) { // Only when user starts typing
					resultTv.setText(getContext().getText(R.string.find_and_replace_view_searching_text));
					isUserTypingInQueryInputField = true;
				}

				// If there is nothing in the query input field then, we gotta change the UI ASAP
				if (s.length() <= 0) {
					find(s);
					isUserTypingInQueryInputField = false;
					return;
				}

				// Restarting on every keystroke delays find until typing pauses for
				// USER_TYPING_DELAY milliseconds.
				userTypingCountDownTimer.cancel();
				userTypingCountDownTimer.start();
			}
		});
		
		replaceEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				// Typing a replacement resets the cursor to -1 and calls findNext, selecting the
				// first match so replace has a target.
				if (s.toString().isEmpty()) {
					replaceWidgetContainer.setVisibility(INVISIBLE);
				} else {
					replaceWidgetContainer.setVisibility(VISIBLE);
					currentViewingSearchResult = -1;
					findNext();
				}
			}
		});
		
		searchViewFindUpBtn.setOnClickListener(v -> findPrevious());
		searchViewFindDownBtn.setOnClickListener(v -> findNext());
		
		// Attached only while the panel is shown; every editor edit reruns the full search so
		// stored offsets follow the text.
		editorEditTextTextWatcher = new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override public void afterTextChanged(Editable s) { find(findEditText.getEditableText()); }
		};
		
		// Toggling replace-all updates the hint and reruns find, which decides whether
		// onSearchBgTaskPostExecute selects a match or shows the count.
		shouldReplaceAll = searchViewIsReplaceAllTv.getIsSelected();
		
		searchViewIsReplaceAllTv.setOnSelectedChangeListener(isSelected -> {
			shouldReplaceAll = isSelected;
			replaceEditText.setHint(mContext.getString
					(shouldReplaceAll ? R.string.G_replace_all : R.string.G_replace));
			find(findEditText.getEditableText());
			Toast.makeText(
					mContext,
					isSelected ? mContext.getString(R.string.G_replace_all_enabled) :
							mContext.getString(R.string.G_replace_all_disabled),
					Toast.LENGTH_SHORT).show();
		});


		replaceBtn.setOnClickListener(v -> replace());
		
		// Keep the view visible in the layout preview. By default, it is hidden
		if (!isInEditMode())
			setVisibility(INVISIBLE);
	}
	
	/**
	 * Reflects show and hide calls, not the View's actual visibility.
	 */
	public boolean isVisible() {
		return isSearchViewVisible;
	}
	
	@Override public void onDetachedFromWindow() {
		if (onScrollRequestListener != null) {
			onScrollRequestListener = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Setting the query field to its own text fires its TextWatcher, which restarts the debounce
	 * and searches with the new options; the caret is restored afterwards. An empty query is left
	 * alone.
	 */
	public void refreshResult() {
		if (!findEditText.getText().toString().equals("")) {
			int selectionStart = findEditText.getSelectionStart();
			findEditText.setText(findEditText.getText().toString());
			findEditText.setSelection(selectionStart);
		}
	}
	
	/**
	 * Needed before any search does something; show attaches the edit watcher to this editor.
	 */
	public void setEditorEditText(EditText mEditorEditText) {
		EDITOR_EDIT_TEXT = mEditorEditText;
	}
	
	public void setOnScrollRequestListener(OnScrollRequestListener onScrollRequestListener) {
		this.onScrollRequestListener = onScrollRequestListener;
	}
	
	/**
	 * Makes the panel visible with a fade-in animation. A non-empty editor selection is copied
	 * into the query field, ordered with min and max because a selection can run backwards, and up
	 * to its first three characters are selected; that copy fires the query watcher, so a search
	 * follows after the debounce. Finally it attaches the editor watcher.
	 */
	public void show(boolean isinEditMode) {
		f_2.x(replaceEditText, isinEditMode);
		
		try {
			setVisibility(VISIBLE);
			SEARCH_VIEW_CONTAINER.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in_down));
			
			if (EDITOR_EDIT_TEXT != null) {
				int start = EDITOR_EDIT_TEXT.getSelectionStart(),
				    end = EDITOR_EDIT_TEXT.getSelectionEnd();
				if (start != end) {
					String str = EDITOR_EDIT_TEXT.getText().toString().substring(Math.min(start, end),
							Math.max(start, end));
					findEditText.setText(str);
					findEditText.setSelection(0, Math.min(3, str.length()));
				}
			}
			isSearchViewVisible = true;
			if (isEditable())
				EDITOR_EDIT_TEXT.addTextChangedListener(editorEditTextTextWatcher);
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getString(R.string.G_ErrorMessage),
					Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}
}
