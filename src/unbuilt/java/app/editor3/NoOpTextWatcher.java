/*
 * TextWatcher whose three callbacks are empty and which only carries the ChangeScheduler target.
 * TextChangeWatcher iterates these objects and calls target.scheduleRefresh itself, so change
 * events reach the scheduler without passing through these callbacks.
 */
package app.editor3;

import android.text.Editable;
import android.text.TextWatcher;

public final class NoOpTextWatcher implements TextWatcher {
    public final ChangeScheduler target;

    public NoOpTextWatcher(ChangeScheduler changeScheduler) {
        this.target = changeScheduler;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
