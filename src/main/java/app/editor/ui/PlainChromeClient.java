/*
 * Chrome client that adds nothing to the platform WebChromeClient defaults.
 */
package app.editor.ui;

import android.webkit.WebChromeClient;

public final class PlainChromeClient extends WebChromeClient {
}
