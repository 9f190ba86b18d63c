package app.editor4;

import com.google.android.gms.internal.measurement.l0_2;

public final class LogRewardedClick extends l7.g_2 implements s7.p_2 {

  public final AdViewModel viewModel;

  public LogRewardedClick(AdViewModel adViewModel, j7.d_2 continuation) {
    super(2, continuation);
    this.viewModel = adViewModel;
  }

  @Override
  public final j7.d_2 create(Object obj, j7.d_2 continuation) {
    return new LogRewardedClick(viewModel, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    LogRewardedClick create = (LogRewardedClick) create((C7.D_2) obj, (j7.d_2) obj2);
    g7.u_2 unit = g7.u_2.a;
    create.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    k7.a_2 coroutineSingletons = k7.a_2.COROUTINE_SUSPENDED;
    a.a_2.c0(obj);
    AdViewModel adViewModel = viewModel;
    // Logs the click, then stores a persistent true flag. Nothing here clears it, so repeated
    // clicks rewrite the same value.
    adViewModel.tracker.logEvent("editor_rewarded_ad_btn_click", "btn_clicked", null);
    l0_2.m(adViewModel.preferences, "has_clicked_on_rewarded_button", true);
    return g7.u_2.a;
  }
}
