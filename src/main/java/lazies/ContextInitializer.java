package lazies;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.jvm.functions.Function0;

/**
 * Makes a value from a context on first use (ActionHandler's lazy). Kind 1, the one the app
 * creates, is the editor settings' preferences.
 */
public class ContextInitializer implements Function0<Object> {
    private final ContextWrapper wrapper;
    private final int kind;

    public ContextInitializer(ContextWrapper wrapper, int kind) {
        this.wrapper = wrapper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return wrapper.getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE);
    }
}
