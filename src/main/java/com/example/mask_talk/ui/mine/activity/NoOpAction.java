/*
 * Zero-argument Kotlin function that does nothing and returns Unit. The shared INSTANCE can be
 * passed wherever such a callback is required.
 */
package com.example.mask_talk.ui.mine.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        // Passes arity 0 to Lambda, matching Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
