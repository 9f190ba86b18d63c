/*
 * Runnable that carries out one of several unrelated deferred actions on a target object, using a
 * data payload. The int passed first to the constructor picks the action. Target and payload are
 * stored untyped and cast to whatever each case expects, so a mismatched pair fails with
 * ClassCastException when run. Cases 1 to 5 each return after their own work. Any value outside 0
 * to 5 takes the billing branch, and 0 leaves the switch and reaches the single call after it.
 */
package d;

import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;

import billing3.ProductDetailsInfo;

import app.callbacks.EditorRunnable;
import app.callbacks.NamedStringPair;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.MainActivity;
import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.core.service.billing.ui.BillingActivity;

import console.ConsoleMessageCallback;
import console.WebConsole;

import java.time.LocalDate;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

import billing.CustomToolbarSource;

import app.premium.UpgradePremiumBottomSheet;

import app.suggestion.BackgroundTask;

public final class l_2 implements Runnable {
    public final Object d_4;
    public final Object e;
    public final int c;

    public l_2(int kind, Object target, Object data) {
        this.c = kind;
        this.d_4 = target;
        this.e = data;
    }

    @Override
    public final void run() {
        Object data = this.e;
        Object target = this.d_4;
        switch (this.c) {
            default: {
                int globalSuccessCode = BillingActivity.NONE;
                BillingActivity activity = (BillingActivity) target;
                // The discarded getClass call throws NullPointerException before the loop if the
                // target is null.
                activity.getClass();
                // Walks the product list held in field d of the data object and stores each
                // ProductDetails, wrapped in ProductDetailsInfo, in the activity's map under its
                // product id.
                for (Iterator iterator = ((List) (AbstractCollection) ((com.google.gson.internal.f_2) data).d)
                        .iterator(); iterator.hasNext();) {
                    com.android.billingclient.api.ProductDetails details = (com.android.billingclient.api.ProductDetails) iterator.next();
                    activity.getProductDetailsMap().put(details.getProductId(), new ProductDetailsInfo(details));
                }
                return;
            }
            case 5: {
                WebConsole webConsole = (WebConsole) target;
                webConsole.timer.cancel();
                // 8 is View.GONE, which hides the progress indicator before the script runs.
                webConsole.progressView.setVisibility(8);
                WebView webView = webConsole.webView;
                ConsoleMessageCallback callback = new ConsoleMessageCallback(webConsole);
                // The data is the script text, and its result goes to a ConsoleMessageCallback
                // bound to the same console.
                webView.evaluateJavascript((String) data, callback);
                return;
            }
            case 4: {
                WorkspaceActivity activity = (WorkspaceActivity) target;
                boolean z = activity.isActive();
                // Does nothing once the workspace activity is inactive. Otherwise it replaces the
                // activity's background task with a new one given the source path and target folder.
                if (!z) {
                    return;
                }
                // The task is stored on the activity before execute, so the field refers to the
                // running task; the payload is passed as a one-element NamedStringPair array.
                BackgroundTask task = activity.fileLoadTask = new BackgroundTask(activity, 4);
                task.execute(new NamedStringPair[]{(NamedStringPair) data});
                return;
            }
            case 3: {
                SharedPreferences premiumManager = (SharedPreferences) data;
                int requestCode = MainActivity.DEFAULT_VALUE;
                MainActivity activity = (MainActivity) target;
                try {
                    // The prompt is skipped when the premium state is a CustomToolbarSource;
                    // otherwise it is shown and today's date is saved in ISO yyyy-MM-dd form under
                    // the last-shown key.
                    if (!(activity.premiumStatusSource.getState() instanceof CustomToolbarSource)) {
                        new UpgradePremiumBottomSheet().show(activity.getSupportFragmentManager(), UpgradePremiumBottomSheet.class.getName());
                        premiumManager.edit()
                                .putString("last_upgrade_to_premium_message_show_date", LocalDate.now().toString())
                                .apply();
                    }
                } catch (Exception ignored) {
                    // The upgrade prompt is optional; failures are ignored.
                }
                return;
            }
            case 2: {
                List files = EditorActivity.itemList;
                EditorActivity activity = (EditorActivity) target;
                // A finishing activity is left alone: no project is opened and the busy flag keeps
                // its value.
                if (activity.isFinishing()) return;
                activity.openProject((String) data);
                activity.isBusy = false;
                // After the project opens, one view is hidden and the image view's resource is
                // swapped, then an EditorRunnable of kind 1 is posted 600 ms later on the current
                // thread's looper.
                ImageView imageView = (ImageView) activity.findViewById(2131363215);
                activity.findViewById(2131363214).setVisibility(8);
                imageView.setImageResource(2131231132);
                new Handler().postDelayed(new EditorRunnable(activity, 1), 600L);
                return;
            }
            case 1: {
                Runnable runnable = (Runnable) data;
                i.l_2 executor = (i.l_2) target;
                executor.getClass();
                try {
                    // The finally block makes executor.a() run even when the runnable throws; the
                    // exception still propagates out of run().
                    runnable.run();
                } finally {
                    executor.a();
                }
                return;
            }
            case 0:
        }
        // Reached only by case 0, which has no body of its own: the target is an m_2 and the data
        // a B_2.
        m_2._access$addObserverForBackInvoker((m_2) target, (B_2) data);
    }
}
