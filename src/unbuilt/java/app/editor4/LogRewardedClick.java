/*
 * Suspend lambda that records a tap on the rewarded-ad button for one AdViewModel. It sends an
 * analytics event through the view model's tracker and writes a flag into the preferences the view
 * model took from the rewarded-premium helper when it was built. invoke makes a fresh copy and
 * runs it once.
 */
package app.editor4;

import com.google.android.gms.internal.measurement.l0_2;

public final class LogRewardedClick extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final AdViewModel viewModel;

  public LogRewardedClick(AdViewModel adViewModel, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.viewModel = adViewModel;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new LogRewardedClick(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // Each call builds a new instance through create, so the same object is never resumed twice.
    LogRewardedClick create = (LogRewardedClick) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed resume result is rethrown before anything is logged or written.
    kotlin.ResultKt.throwOnFailure(obj);
    AdViewModel adViewModel = viewModel;
    // Logs the click, then stores a persistent true flag. Nothing here clears it, so repeated
    // clicks rewrite the same value.
    adViewModel.tracker.logEvent("editor_rewarded_ad_btn_click", "btn_clicked", null);
    l0_2.m(adViewModel.preferences, "has_clicked_on_rewarded_button", true);
    return kotlin.Unit.INSTANCE;
  }
}
