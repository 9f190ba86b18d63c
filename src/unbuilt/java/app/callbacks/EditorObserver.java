/*
 * Observer that forwards live data changes to the editor activity. The action number set at
 * construction decides how the value is cast and which activity method receives it. The value type
 * must match the action, since each branch casts without checking.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.dispatchers.AppUtils;
import app.misc.ErrorEvent;
import app.misc.ShareEvent;
import app.misc.ViewModelEvent;
import app.suggestion.SuggestionType;
import com.gartera.trebedit.EditorActivity;

import java.util.List;

public final class EditorObserver implements Observer {
    public final EditorActivity activity;
    public final int action;

    public EditorObserver(EditorActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onChanged(Object o) {
        switch (action) {
            case 0:
                List<String> keys = (List<String>) o;
                activity.updateRecentList(keys);
                break;
            case 1:
                ViewModelEvent event = (ViewModelEvent) o;
                // Only share and error events trigger anything; other event types are ignored.
                if (event instanceof ShareEvent) {
                    AppUtils.logButtonPress(activity.analytics, "editor_share file");
                } else if (event instanceof ErrorEvent) {
                    String message = ((ErrorEvent) event).message;
                    // The toast shows the resource text alone when the message is null, or the
                    // text followed by a colon and the message otherwise.
                    Toast.makeText(activity,
                            activity.getString(2131886136) + (message == null ? "" : ": ".concat(message)),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                Boolean areSystemBarsVisible = (Boolean) o;
                activity.setSystemBarsVisible(areSystemBarsVisible);
                break;
            case 3:
                Boolean isTyping = (Boolean) o;
                if (isTyping) {
                    activity.onTypingStarted();
                } else {
                    activity.onTypingStopped();
                }
                break;
            default:
                // Every action other than 0 to 3 treats the value as a suggestion type and starts
                // async work for it.
                SuggestionType suggestionType = (SuggestionType) o;
                activity.runAsyncTask(suggestionType);
        }
    }
}
