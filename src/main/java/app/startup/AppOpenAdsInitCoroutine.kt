package app.startup

import app.appopen.AppOpenManager
import app.appopen.ForegroundTracker
import com.gartera.trebedit.TrebEditApp
import kotlinx.coroutines.CoroutineScope

class AppOpenAdsInitCoroutine(
    private val app: TrebEditApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (app.networkMonitor.value as AppOpenManager).also { appOpenAdsManager ->
            if (ForegroundTracker.instance == null) {
                // The check is repeated under the ForegroundTracker lock, so concurrent runs create at
                // most one ForegroundTracker and later runs keep the first.
                synchronized(ForegroundTracker) {
                    if (ForegroundTracker.instance == null) {
                        ForegroundTracker.instance = ForegroundTracker(app, appOpenAdsManager)
                    }
                }
            }
        }
    }
}
