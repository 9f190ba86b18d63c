/*
 * Passes each console-settings switch change to l0_2.m with browserPrefs, under a key chosen by
 * the action code given at construction. Codes 0, 1 and 2 pick the warning, error and preserve-log
 * keys, and any other code picks the info key.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.BrowserActivity;

/**
 * Listener for console-related settings toggles.
 * <ul>
 *   <li>Action 0: Auto-show warning messages</li>
 *   <li>Action 1: Auto-show error messages</li>
 *   <li>Action 2: Preserve console log on reload</li>
 *   <li>(Default): Auto-show info messages</li>
 * </ul>
 */
public final class BrowserConsoleSettingListener implements CompoundButton.OnCheckedChangeListener {

     public final int action;
     public final BrowserActivity activity;

     public BrowserConsoleSettingListener(BrowserActivity activity, int action) {
          this.action = action;
          this.activity = activity;
     }

     @Override
     public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          // The new checked state is passed through unchanged as the value. An unknown code is not
          // rejected but lands on the info key.
          switch (action) {
               case 0:
                    l0_2.m(activity.browserPrefs, "AUTO_SHOW_CONSOLE_WARNING_MSG", isChecked);
                    break;
               case 1:
                    l0_2.m(activity.browserPrefs, "AUTO_SHOW_CONSOLE_ERROR_MSG", isChecked);
                    break;
               case 2:
                    l0_2.m(activity.browserPrefs, "IS_PRESERVE_CONSOLE_LOG_ON_RELOAD", isChecked);
                    break;
               default:
                    l0_2.m(activity.browserPrefs, "AUTO_SHOW_CONSOLE_INFO_MSG", isChecked);
                    break;
          }
     }
}
