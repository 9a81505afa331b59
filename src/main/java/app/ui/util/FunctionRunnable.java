package app.ui.util;

import kotlin.jvm.functions.Function0;

// Runs a Kotlin function as a Runnable.
public final class FunctionRunnable implements Runnable {
    public final Function0 function;

    @Override
    public final void run() {
        // Any result of the function is discarded.
        this.function.invoke();
    }

    public FunctionRunnable(Function0 function) {
        this.function = function;
    }
}
