/*
 * Three-argument suspend lambda that maps a billing scope and a premium state to one of three
 * state singletons. invoke builds a fresh instance with arity 3 per call, stores both arguments in
 * its fields and runs invokeSuspend at once, which returns without suspending.
 */
package billing;

import app.billing.CancelledScope;
import app.billing.Scope;
import app.config.ActivePremium;
import app.config.PremiumState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class StateResolver extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Scope scope;
    public PremiumState subject;

    @Override
    public final Object invoke(Object scope, Object state, Object continuation) {
        // A fresh instance per call keeps one call's scope and subject apart from another's.
        StateResolver resolver = new StateResolver(3, (Continuation) continuation);
        resolver.scope = (Scope) scope;
        resolver.subject = (PremiumState) state;
        return resolver.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final PremiumState s = this.subject;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure.
        ResultKt.throwOnFailure(result);
        final Scope scope = this.scope;
        // The paid check comes first, so a paid premium yields SubscribedState even when the
        // limited premium is active too.
        if (scope instanceof CancelledScope) {
            return SubscribedState.INSTANCE;
        } else {
            // For any other scope, an ActivePremium state gives LimitedPremiumStatus and anything
            // else, null included, gives ResultDefault.
            return s instanceof ActivePremium ? LimitedPremiumStatus.INSTANCE : ResultDefault.INSTANCE;
        }

    }

    public StateResolver(final int arity, final Continuation completion) {
        super(arity, completion);
    }
}
