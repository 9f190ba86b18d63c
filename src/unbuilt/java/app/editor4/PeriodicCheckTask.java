package app.editor4;

import androidx.lifecycle.g0_2;

import java.util.TimerTask;

public final class PeriodicCheckTask extends TimerTask {

  public final AdViewModel viewModel;

  public PeriodicCheckTask(AdViewModel adViewModel) {
    this.viewModel = adViewModel;
  }

  @Override
  public final void run() {
    AdViewModel adViewModel = viewModel;
    // This runs on the Timer thread. Work goes into the view model's scope only if the check
    // passes.
    if (C7.F_2.t(g0_2.h(adViewModel))) {
      n0.a_2 scope = g0_2.h(adViewModel);
      J7.d_2 dispatcher = C7.O_2.a;

      C7.F_2.u(scope, H7.o_2.a, new EmitDefault(adViewModel, null), 2);
    }
  }
}
