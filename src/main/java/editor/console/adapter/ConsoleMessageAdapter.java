/*
 * Shows console messages in a RecyclerView, picking one of five row layouts by message type and
 * binding each row from visibleMessages. allMessages holds every message and visibleMessages the
 * subset on screen. A ConsoleMessageFilter computes that subset from allMessages and swaps it in,
 * and then the adapter is fully refreshed. The row click listeners read the same visibleMessages
 * by adapter position and forward copy, search and link actions to the optional ConsoleActions
 * listener. That listener is also given old and new row counts so it can adjust its height.
 */
package editor.console.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;
import com.gartera.trebedit.ui.custom_views.TextViewHighlighter;

import editor.console.ConsoleActions;

import java.util.ArrayList;
import java.util.List;

public final class ConsoleMessageAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The full, unfiltered list; the filter only reads it and never changes it.
     */
    public final ArrayList<EditorConsoleMessage> allMessages;
    public final Context context;
    public String filterQuery;
    public final TextViewHighlighter highlighter;
    /**
     * May be null; every call on it goes through a hasListener check first.
     */
    public ConsoleActions listener;
    /**
     * Starts as the very same list object as allMessages, so items added to that list also show
     * here until a filter result replaces this reference. A filter with an empty key or FILTER_ALL
     * puts that same object back.
     */
    public List<EditorConsoleMessage> visibleMessages;

    /**
     * The given list is stored without copying, so the caller and the adapter share it.
     */
    public ConsoleMessageAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.allMessages = arrayList;
        this.visibleMessages = arrayList;
        this.highlighter = new TextViewHighlighter();
    }

    /**
     * Records the query and starts filtering. Filter.filter runs performFiltering off the UI
     * thread and delivers publishResults later, so the counts passed to adjustHeight here are read
     * before the new list arrives. publishResults then calls adjustHeight again with the new
     * count.
     */
    public final void filterMessages(String str) {
        this.filterQuery = str;
        // Row count before filtering, passed as the old count.
        int size = this.visibleMessages.size();
        new ConsoleMessageFilter(this).filter(str);
        if (hasListener()) {
            ConsoleActions consoleActions = this.listener;
            consoleActions.adjustHeight(size, this.visibleMessages.size());
        }
    }

    public final boolean hasListener() {
        return this.listener != null;
    }

    @Override
    public final Filter getFilter() {
        // Returns a fresh filter on each call; it keeps no state besides the adapter reference.
        return new ConsoleMessageFilter(this);
    }

    @Override
    public final int getItemCount() {
        return this.visibleMessages.size();
    }

    /**
     * Maps the message type to a view-type code: ERROR gives 1, WARNING 2, USER_RECEIVED_MESSAGE 4
     * and USER_SENT_MESSAGE 5. Any other type, such as INFO, gives 3. onCreateViewHolder and
     * onBindViewHolder switch on these same codes, so all three must change together.
     */
    @Override
    public final int getItemViewType(int i) {
        EditorConsoleMessage.ConsoleMessageType consoleMessageType = this.visibleMessages.get(i).getConsoleMessageType();
        int i2;
        switch (consoleMessageType) {
            case ERROR:
                i2 = 1;
                break;
            case WARNING:
                i2 = 2;
                break;
            case USER_RECEIVED_MESSAGE:
                i2 = 4;
                break;
            case USER_SENT_MESSAGE:
                i2 = 5;
                break;
            default:
                i2 = 3;
                break;
        }
        return i2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (getItemViewType(i)) {
            case 1:
                ErrorMessageViewHolder errorMessageViewHolder = (ErrorMessageViewHolder) holder;
                errorMessageViewHolder.messageText.setText(this.visibleMessages.get(i).getMessage());
                errorMessageViewHolder.sourceText.setText(this.visibleMessages.get(i).getSourceId());
                errorMessageViewHolder.lineNumberText.setText(this.visibleMessages.get(i).getLineNumberBtnTxt());
                // Mask 1 is Linkify.WEB_URLS, so web addresses in the source id become clickable
                // links.
                Linkify.addLinks(errorMessageViewHolder.sourceText, 1);
                return;
            case 2:
                WarningMessageViewHolder warningMessageViewHolder = (WarningMessageViewHolder) holder;
                warningMessageViewHolder.messageText.setText(this.visibleMessages.get(i).getMessage());
                warningMessageViewHolder.sourceText.setText(this.visibleMessages.get(i).getSourceId());
                warningMessageViewHolder.lineNumberText.setText(this.visibleMessages.get(i).getLineNumberBtnTxt());
                Linkify.addLinks(warningMessageViewHolder.sourceText, 1);
                return;
            case 4:
                ((ReceivedMessageViewHolder) holder).messageText.setText(this.visibleMessages.get(i).getMessage());
                return;
            case 5:
                SentMessageViewHolder sentMessageViewHolder = (SentMessageViewHolder) holder;
                sentMessageViewHolder.messageText.setText(this.visibleMessages.get(i).getMessage());
                // Only sent messages go through the highlighter, and only after the plain text has
                // been set.
                this.highlighter.highlight(sentMessageViewHolder.messageText, this.visibleMessages.get(i).getMessage());
                return;
            default:
                ((InfoMessageViewHolder) holder).messageText.setText(this.visibleMessages.get(i).getMessage());
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View inflate = LayoutInflater.from(this.context).inflate(2131558530, viewGroup, false);
                return new ErrorMessageViewHolder(this, inflate);
            case 2:
                View inflate2 = LayoutInflater.from(this.context).inflate(2131558534, viewGroup, false);
                return new WarningMessageViewHolder(this, inflate2);
            case 4:
                View inflate4 = LayoutInflater.from(this.context).inflate(2131558532, viewGroup, false);
                return new ReceivedMessageViewHolder(this, inflate4);
            case 5:
                View inflate5 = LayoutInflater.from(this.context).inflate(2131558533, viewGroup, false);
                return new SentMessageViewHolder(this, inflate5);
            default:
                View inflate3 = LayoutInflater.from(this.context).inflate(2131558531, viewGroup, false);
                return new InfoMessageViewHolder(this, inflate3);
        }
    }
}
