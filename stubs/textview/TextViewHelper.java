// Stand-in for AppCompat internal TextViewHelper: only the members that TypedDelegate calls.
package textview;

import android.widget.TextView;

public class TextViewHelper {
    public TextViewHelper(TextView textView) {
    }
}
