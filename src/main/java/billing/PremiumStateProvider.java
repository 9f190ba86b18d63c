package billing;

import app.billing.PremiumManager;
import app.config.LimitedPremiumManager;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The user's premium access, combined from the paid purchases (PremiumManager) and the limited
 * premium (LimitedPremiumManager) by StateResolver: a paid premium wins, then an active limited
 * premium, else free.
 */
public final class PremiumStateProvider implements PremiumStatusSource {
    private final StateFlow<ToolbarSource> premiumStateFlow;

    @SuppressWarnings("unchecked")
    public PremiumStateProvider(PremiumManager premiumManager, LimitedPremiumManager limitedPremiumManager) {
        // Unconfined: the combined state is computed at once, and again in the thread that
        // changes either source.
        premiumStateFlow = FlowKt.stateIn(
                FlowKt.combine(premiumManager.getPremiumStateFlow(), limitedPremiumManager.getStateHolder(), new StateResolver(3, null)),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()),
                SharingStarted.Companion.getEagerly(),
                ResultDefault.INSTANCE);
    }

    public StateFlow<ToolbarSource> getPremiumStateFlow() {
        return premiumStateFlow;
    }

    @Override
    public ToolbarSource getState() {
        return premiumStateFlow.getValue();
    }
}
