/*
 * Sets up a view model that holds the rewarded-premium helper, the analytics tracker and the
 * application, and creates its state and event holders. Each construction starts one InitialLoad
 * coroutine in the scope returned by g0_2.h(this).
 */
package app.editor4;

import android.content.SharedPreferences;
import androidx.lifecycle.g0_2;
import app.ads.EditorRewardedLimitedPremiumHelper;
import app.analytics2.AnalyticsTracker;
import app.misc.ObservableSource;
import com.gartera.trebedit.TrebEditApp;

import java.util.Timer;

public final class AdViewModel extends androidx.lifecycle.a_2 {

	public final EditorRewardedLimitedPremiumHelper settings;
	public final AnalyticsTracker tracker;
	public final TrebEditApp app;
	public final F7.K_2 uiState;
	public final ObservableSource eventChannel;
	public final SharedPreferences preferences;

	public final long intervalMillis = 2000L;
	public final F7.X_2 stateFlow;

	/**
	 * Starts null; the constructor neither creates nor schedules it.
	 */
	public Timer timer;

	public AdViewModel(EditorRewardedLimitedPremiumHelper rewardedLimitedPremiumHelper, AnalyticsTracker tracker, TrebEditApp app) {
		super(app);
		settings = rewardedLimitedPremiumHelper;
		this.tracker = tracker;
		this.app = app;

		// stateFlow starts from false, and uiState is built from this same object.
		stateFlow = F7.P_2.b(false);
		uiState = new F7.K_2(stateFlow);
		eventChannel = new ObservableSource(0);
		// Reuses the helper's prefs object rather than obtaining its own preferences.
		preferences = rewardedLimitedPremiumHelper.prefs;

		kotlinx.coroutines.BuildersKt.launch(g0_2.h(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new InitialLoad(this, null));
	}
}
