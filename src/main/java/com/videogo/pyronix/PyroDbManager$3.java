package com.videogo.pyronix;

import unnamed.yj;

/**
 * Ignores its argument and always returns null.
 */
public final class PyroDbManager$3 implements yj {
    final PyroDbManager manager;

    public PyroDbManager$3(PyroDbManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call(Object obj) {
        return null;
    }
}
