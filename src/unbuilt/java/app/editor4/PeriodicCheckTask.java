/*
 * A TimerTask that, on each run, hands work for an AdViewModel to a coroutine on the main
 * dispatcher rather than doing it on the timer's own thread.
 */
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
    // Once the scope from g0_2.h is no longer active, runs do nothing, so a timer that keeps
    // firing launches no further EmitDefault.
    if (kotlinx.coroutines.CoroutineScopeKt.isActive(g0_2.h(adViewModel))) {
      kotlinx.coroutines.CoroutineScope scope = g0_2.h(adViewModel);
      kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();

      kotlinx.coroutines.BuildersKt.launch(scope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new EmitDefault(adViewModel, null));
    }
  }
}
