package com.videogo.pre.biz;

import java.lang.reflect.Constructor;

/**
 * Hands out the implementation of a biz interface. The implementation of a.b.IXxxBiz is the class
 * a.b.impl.XxxBiz; implementations are package-private, so it is found by that name and made
 * through its no-argument constructor. Every call makes a new instance.
 */
public final class BizFactory {

    private BizFactory() {
    }

    public static <T> T create(Class<T> bizInterface) {
        String simpleName = bizInterface.getSimpleName();
        if (!bizInterface.isInterface() || !simpleName.startsWith("I")) {
            throw new IllegalArgumentException(bizInterface.getName() + " is not a biz interface");
        }
        String name = bizInterface.getName();
        String implName = name.substring(0, name.lastIndexOf('.')) + ".impl." + simpleName.substring(1);
        try {
            Class<?> implClass = Class.forName(implName, true, bizInterface.getClassLoader());
            Constructor<?> constructor = implClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return bizInterface.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No implementation " + implName + " of " + bizInterface.getName(), e);
        }
    }
}
