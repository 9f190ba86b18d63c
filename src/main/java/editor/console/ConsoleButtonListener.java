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
                (host).dismiss();
                break;
            case 1:
                host.setPanelState(4);
                break;
            case 2:
                if (host.isExpanded) {
                    host.exitFullScreen();

                } else {
                    host.setHeight(host.getDefaultHeight());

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
            case 4:
                final ConsoleDialog aHost1 = host;
                if (!aHost1.getString(2131886670).equals("normal"))
                    Toast.makeText(aHost1.getContext(), aHost1.getString(2131886682), Toast.LENGTH_LONG).show();
                else {
                    aHost1.setOrientation(1);
                    aHost1.exitFullScreen();
                }

                break;
            case 5:
                final ConsoleDialog aHost2 = host;
                if (aHost2.getString(2131886670).equals("normal"))
                    Toast.makeText(aHost2.getContext(), aHost2.getString(2131886681), Toast.LENGTH_LONG).show();
                else {
                    aHost2.setOrientation(2);
                    aHost2.exitFullScreen();
                }

                break;
            case 6:
                final ConsoleDialog aHost3 = host;
                if (aHost3.getString(2131886670).equals("normal") || aHost3.getString(2131886670).equals("normal-land"))
                    Toast.makeText(aHost3.getContext(), aHost3.getString(2131886680), Toast.LENGTH_LONG).show();
                else {
                    aHost3.setOrientation(3);
                    aHost3.exitFullScreen();
                }
                break;
            case 7:
                (host).dismiss();
                break;
            case 8:
                final ConsoleDialog aHost = host;
                aHost.execute(aHost.inputField.getText().toString(), false);
                break;
            case 9:
                (host).hideKeyboard();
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
