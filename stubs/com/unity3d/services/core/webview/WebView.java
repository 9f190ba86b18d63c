// Stand-in for Unity Ads internal WebView: only the members that DispatchTask calls.
package com.unity3d.services.core.webview;

public class WebView {
    public static void a(WebView view, String script, android.webkit.ValueCallback<String> callback) {
    }
}
