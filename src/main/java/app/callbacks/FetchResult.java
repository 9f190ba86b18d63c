package app.callbacks;

/**
 * The outcome of a page-source fetch: the page text (or the message to show), the URL, and
 * whether the fetch succeeded.
 */
public final class FetchResult {
    public final String text;
    public final String url;
    public final boolean success;

    public FetchResult(String text, String url, boolean success) {
        this.text = text;
        this.url = url;
        this.success = success;
    }
}
