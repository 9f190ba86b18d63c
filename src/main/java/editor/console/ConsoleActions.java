/*
 * Gives the console dialog's user actions a single home, all working through the ConsoleDialog
 * passed at construction. adjustHeight resizes content only when the input height crosses a
 * threshold. The two copy methods put text on the clipboard and report the outcome in a toast.
 * openLink sends a link to one of three places: a line in the editor, the browser, or a new editor
 * tab. webSearch hands a query to a web-search intent.
 */
package editor.console;

import app.editor.EditorFragment;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.ide.tabs.model.EditorTabItem;

import java.util.Objects;

public final class ConsoleActions {

    public final ConsoleDialog console;

    public ConsoleActions(ConsoleDialog console) {
        this.console = console;
    }

    /**
     * Resizes the console content when the input height crosses 60.
     */
    public final void adjustHeight(int oldHeight, int newHeight) {
        // Equal heights cannot cross the threshold, so the checks below are skipped.
        if (oldHeight == newHeight)
            return;

        final ConsoleDialog console = this.console;
        // Only crossing 60 has an effect. 40→80 calls resizeContent with twice the content area's
        // measured height, and 80→40 calls it with -2. 70→90 and 20→50 do nothing.
        if (newHeight >= 60) {
            if (oldHeight < 60) {
                ConsoleDialog.resizeContent(console, console.contentArea.getMeasuredHeight() * 2);
            }
        } else if (oldHeight >= 60) {
            ConsoleDialog.resizeContent(console, -2);
        }
    }

    /**
     * Copies a message from the JavaScript console.
     */
    public final void copyConsoleMessage(final String copiedText) {

        final ConsoleDialog console = this.console;
        // The copy result picks the toast: the copied-to-clipboard message on success, otherwise a
        // second string resource.
        final boolean systemCopySuccess = ConsoleDialog.copyToClipboard(console, copiedText, "consoleMessage");
        if (systemCopySuccess)
            Toast.makeText(console.getContext(), console.getString(com.gartera.trebedit.R.string.copied_to_clipboard_msg), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(console.getContext(), console.getString(2131886136), Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies a message's source, if any.
     */
    public final void copySource(String copiedText) {

        final ConsoleDialog console = this.console;
        // Same flow as copyConsoleMessage, differing only in the third argument passed to
        // copyToClipboard.
        final boolean systemCopySuccess = ConsoleDialog.copyToClipboard(console, copiedText, "source");
        if (systemCopySuccess)
            Toast.makeText(console.getContext(), console.getString(com.gartera.trebedit.R.string.copied_to_clipboard_msg), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(console.getContext(), console.getString(2131886136), Toast.LENGTH_SHORT).show();
    }

    /**
     * A link equal to the console's current URL is treated as a spot in the open document. The
     * parent fragment, cast to EditorFragment, goes to the line, but only while the console is
     * attached. Other links are routed by scheme, and a scheme not matched below does nothing.
     */
    public final void openLink(final int line, final String link) {
        final ConsoleDialog console = this.console;
        if (link.equals(console.currentUrl)) {
            //Go to line
            if (console.isAttached()) {
                ((EditorFragment) console.getParentFragment()).goToLine(line);
            }
            return;
        }

        if (link.startsWith("http://") || link.startsWith("https://")) { //Open http(s) links in the browser
            console.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else if (link.startsWith("file://") || link.startsWith("content://")) {
            if (console.isAttached()) {

                try {

                    //Get the host Activity
                    final EditorActivity act = (EditorActivity) console.getParentFragment().getActivity();
                    if (Objects.nonNull(act)) {
                        final EditorTabItem item = new EditorTabItem(link, "");
                        act.openTab(item);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The query is first passed through ConsoleDialog.buildSearchQuery. When no activity handles
     * the intent, a long toast appears. Any other exception shows the same short toast used when a
     * copy fails.
     */
    public final void webSearch(final String query) {

        final ConsoleDialog console = this.console;
        try {
            final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, ConsoleDialog.buildSearchQuery(console, query));
            console.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(console.requireContext(), console.getString(2131886576), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (final Exception e) {
            Toast.makeText(console.requireContext(), console.getString(2131886136), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
