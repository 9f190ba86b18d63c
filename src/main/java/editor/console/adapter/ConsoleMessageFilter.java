/*
 * Decides which console messages are visible for a filter key and hands the result to the adapter.
 * performFiltering reads the adapter's allMessages and returns either that list itself or a new
 * filtered list. publishResults, which Filter runs on the UI thread, swaps the result into
 * visibleMessages, reports old and new counts to the listener and refreshes the adapter.
 */
package editor.console.adapter;

import android.widget.Filter;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import java.util.ArrayList;
import java.util.List;

public final class ConsoleMessageFilter extends Filter {
    public final ConsoleMessageAdapter adapter;

    public ConsoleMessageFilter(ConsoleMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        ArrayList messages;
        // constraint must not be null, because toString is called on it directly.
        String key = constraint.toString();
        if (key.isEmpty()) {
            messages = adapter.allMessages;
        } else {
            if (!key.equals("FILTER_ALL")) {
                ArrayList filtered = new ArrayList();
                for (EditorConsoleMessage editorConsoleMessage : adapter.allMessages) {
                    EditorConsoleMessage.ConsoleMessageType consoleMessageType = editorConsoleMessage.getConsoleMessageType();
                    // User sent and received messages are kept under every type filter
                    switch (key) {
                        case "FILTER_ERROR":
                            if (consoleMessageType == EditorConsoleMessage.ConsoleMessageType.ERROR || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_SENT_MESSAGE || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_RECEIVED_MESSAGE) {
                                filtered.add(editorConsoleMessage);
                            }
                            break;
                        case "FILTER_INFO":
                            if (consoleMessageType == EditorConsoleMessage.ConsoleMessageType.INFO || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_SENT_MESSAGE || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_RECEIVED_MESSAGE) {
                                filtered.add(editorConsoleMessage);
                            }
                            break;
                        case "FILTER_WARNING":
                            if (consoleMessageType == EditorConsoleMessage.ConsoleMessageType.WARNING || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_SENT_MESSAGE || consoleMessageType == EditorConsoleMessage.ConsoleMessageType.USER_RECEIVED_MESSAGE) {
                                filtered.add(editorConsoleMessage);
                            }
                            break;
                        default:
                            filtered.add(editorConsoleMessage);
                            break;
                    }
                }
                messages = filtered;
            } else {
                messages = adapter.allMessages;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = messages;
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        // Read before the swap so the listener receives both the old and the new count.
        int oldSize = adapter.visibleMessages.size();
        adapter.visibleMessages = (List) filterResults.values;
        if (adapter.hasListener()) {
            adapter.listener.adjustHeight(oldSize, adapter.visibleMessages.size());
        }
        // A full refresh, since the new list can differ from the old one at any position.
        adapter.notifyDataSetChanged();
    }
}
