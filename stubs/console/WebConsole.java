// Stand-in for the web console screen (not in the build): only the members that d.l_2 calls.
package console;

import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;

public class WebConsole {
    public CountDownTimer timer;
    public View progressView;
    public WebView webView;
}
