package com.videogo.pyronix;

import rx.functions.Func1;

/**
 * Ignores its argument and always returns null.
 */
public final class PyroDbManager$3 implements Func1 {
    final PyroDbManager manager;

    public PyroDbManager$3(PyroDbManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call(Object obj) {
        return null;
    }
}
