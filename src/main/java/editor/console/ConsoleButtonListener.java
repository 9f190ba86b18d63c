/*
 * One click listener serves many console buttons, each instance bound to an integer action code
 * given at construction. On click, the switch runs that code's action on the host ConsoleDialog.
 * Codes 0 and 7 both dismiss. Codes 1, 10 and 11 set panel states 4, 1 and 2, and any unlisted
 * code sets state 3. The other codes toggle expanded mode, request an orientation, run the input
 * text or hide the keyboard.
 */
package editor.console;

import app.misc.BackCallback;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

public final class ConsoleButtonListener implements View.OnClickListener {

    public final int action;
    public final ConsoleDialog host;

    public ConsoleButtonListener(ConsoleDialog host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(final View v) {

        switch (action) {
            case 0:
                host.dismiss();
                break;
            case 1:
                host.setPanelState(4);
                break;
            case 2:
                // Code 2 toggles expansion. When expanded, it leaves full screen. Otherwise it
                // restores the default height, shows the expand controls and sets isExpanded
                // before refreshing the back callback, so the refresh sees the new flag.
                if (host.isExpanded) {
                    host.exitFullScreen();

                } else {
                    host.setHeight(host.getDefaultHeight());

                    // This string decides which size buttons look active: matches get alpha 1,
                    // others 0.7. With "large", largeButton and landButton are both opaque. With
                    // "normal-land", only landButton is.
                    final String expandMode = host.getString(2131886670);

                    //set buttons appearance
                    host.normalButton.setAlpha(expandMode.equals("normal") ? 1f : 0.7f);
                    host.largeButton.setAlpha((expandMode.equals("large") || expandMode.equals("") || expandMode.equals("")) ? 1f : 0.7f);
                    host.landButton.setAlpha((expandMode.equals("normal-land") || expandMode.equals("large") || expandMode.equals("") || expandMode.equals("")) ? 1f : 0.7f);

                    host.expandControls.setVisibility(View.VISIBLE);
                    final View expandBackground = host.expandBackground;
                    if (expandBackground != null) {
                        expandBackground.setVisibility(View.VISIBLE);
                        expandBackground.setAnimation(AnimationUtils.loadAnimation(host.getContext(), 2130771999));
                    }
                    host.isExpanded = true;
                    final BackCallback backCallback = host.backCallback;
                    if (backCallback != null) {
                        backCallback.refreshEnabled();
                    }
                }
                break;
            case 3:
                if (host.isExpanded) {
                    host.exitFullScreen();

                }
                break;
            // Codes 4, 5 and 6 request orientation 1, 2 or 3, then leave full screen. When the
            // mode string rules the choice out, a long toast shows instead. Code 4 needs "normal",
            // code 5 needs anything but "normal", and code 6 needs anything but "normal" or
            // "normal-land".
            case 4:
                if (!host.getString(2131886670).equals("normal"))
                    Toast.makeText(host.getContext(), host.getString(2131886682), Toast.LENGTH_LONG).show();
                else {
                    host.setOrientation(1);
                    host.exitFullScreen();
                }

                break;
            case 5:
                if (host.getString(2131886670).equals("normal"))
                    Toast.makeText(host.getContext(), host.getString(2131886681), Toast.LENGTH_LONG).show();
                else {
                    host.setOrientation(2);
                    host.exitFullScreen();
                }

                break;
            case 6:
                if (host.getString(2131886670).equals("normal") || host.getString(2131886670).equals("normal-land"))
                    Toast.makeText(host.getContext(), host.getString(2131886680), Toast.LENGTH_LONG).show();
                else {
                    host.setOrientation(3);
                    host.exitFullScreen();
                }
                break;
            case 7:
                host.dismiss();
                break;
            case 8:
                host.execute(host.inputField.getText().toString(), false);
                break;
            case 9:
                host.hideKeyboard();
                break;
            case 10:
                host.setPanelState(1);
                break;
            case 11:
                host.setPanelState(2);
                break;
            default:
                host.setPanelState(3);
                break;
        }

    }

}
