/*
 * Gathers sizing inputs from a Context: the activity manager, display metrics wrapped for a bitmap
 * pool, and a multiplier that starts at poolScale (4 below API 26, else 1) and drops to zero on
 * low-RAM devices at API 26 or later.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import app.editor5.TypedDelegate;

public final class MemorySizeCalculator {

	public static final int poolScale = (Build.VERSION.SDK_INT < 26) ? 4 : 1;
	public final Context context;

	public final TypedDelegate bitmapPool;

	public final ActivityManager activityManager;
	public float multiplier;

	public MemorySizeCalculator(Context context) {
		multiplier = poolScale;
		this.context = context;

		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		bitmapPool = new TypedDelegate(metrics, 5);

		if (Build.VERSION.SDK_INT >= 26 && activityManager.isLowRamDevice()) {
			multiplier = 0;
		}
	}
}
