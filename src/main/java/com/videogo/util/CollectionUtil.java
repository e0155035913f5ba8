/*
 * Checks that a collection is neither null nor empty.
 */
package com.videogo.util;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
