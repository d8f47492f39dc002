/*
 * True for a null collection or an empty one, so callers can skip both checks.
 */
package com.evmetix.plugins.utils;

import java.util.Collection;

public class BeanUtils {

    public static boolean emptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
