package contracts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Opens the system screen where the user grants this app access to all files (the app's details
 * screen before Android 11). The input is the request code, and the result hands the same code
 * back, so the caller knows what to do once access is granted.
 */
public final class PermissionContract extends ActivityResultContract<Integer, Integer> {
    public final int kind;
    public int requestCode;

    public PermissionContract(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Integer input) {
        requestCode = input == null ? 0 : input;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    @Override
    public Integer parseResult(int resultCode, Intent intent) {
        return requestCode;
    }
}
