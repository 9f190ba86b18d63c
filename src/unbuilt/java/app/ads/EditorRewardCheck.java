/*
 * Coroutine step that decides whether the editor's rewarded ad may be offered for a given menu
 * host, and publishes the answer to the helper's premiumState flow. create binds a fresh step to
 * the host passed in. invoke builds such a step and runs it at once. invokeSuspend then computes
 * and emits the flag without suspending.
 */
package app.ads;

import app.holder.SuspendLambda;

import billing.CustomToolbarSource;
import billing.EditorMoreMenuHost;

import app.flow.MutableStateFlow;

import app.config.WindowInsetsHelper;

import app.lang.Unit;

import app.functions.Function2;

import app.coroutines.CoroutineSingletons;

import app.continuations.Continuation2;

import app.results.CoroutineResultChecker;

public final class EditorRewardCheck extends SuspendLambda implements Function2 {
    /**
     * The menu host bound by create; invokeSuspend casts it to EditorMoreMenuHost.
     */
    public Object value;
    public final EditorRewardedLimitedPremiumHelper owner;

    public EditorRewardCheck(EditorRewardedLimitedPremiumHelper editorRewardedLimitedPremiumHelper, Continuation2 continuation2) {
        super(2, continuation2);
        this.owner = editorRewardedLimitedPremiumHelper;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation2) {
        EditorRewardCheck editorRewardCheck = new EditorRewardCheck(this.owner, continuation2);
        editorRewardCheck.value = obj;
        return editorRewardCheck;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the new step synchronously and returns Unit whatever it produced.
        EditorRewardCheck editorRewardCheck = (EditorRewardCheck) create((EditorMoreMenuHost) obj, (Continuation2) obj2);
        Unit unit = Unit.INSTANCE;
        editorRewardCheck.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the step was resumed with a failure.
        CoroutineResultChecker.throwOnFailure(obj);
        EditorMoreMenuHost editorMoreMenuHost = (EditorMoreMenuHost) this.value;
        EditorRewardedLimitedPremiumHelper editorRewardedLimitedPremiumHelper = this.owner;
        MutableStateFlow mutableStateFlow = editorRewardedLimitedPremiumHelper.premiumState;
        boolean z = false;
        // The rewarded ad is offered only when remote config enables it and the open-count and daily limits allow it.
        if (!(editorMoreMenuHost instanceof CustomToolbarSource) && editorRewardedLimitedPremiumHelper.adRepository.isAllowed()) {
            boolean booleanValue = WindowInsetsHelper.getRemoteConfig().getBoolean("editor_rewarded_ad_enabled");
            long value2 = WindowInsetsHelper.getRemoteConfig().getLong("required_app_open_count_to_show_editor_rewarded_ad");
            long value3 = WindowInsetsHelper.getRemoteConfig().getLong("max_daily_editor_rewarded_ad");
            // Example: with a required count of 3 and a daily max of 2, three opens and one watch
            // today give true. Two opens, or two watches, leave it false.
            if (booleanValue && ((long) editorRewardedLimitedPremiumHelper.stateStore.getCount().intValue()) >= value2 && editorRewardedLimitedPremiumHelper.getDailyWatchData().watchedCount < value3) {
                z = true;
            }
        }
        Boolean valueOf = z;
        mutableStateFlow.getClass();
        // Emits false as well as true, so the flow holds the result of the latest check.
        mutableStateFlow.emit((Object) null, valueOf);
        return Unit.INSTANCE;
    }
}
