/*
 * isEmpty counts only null or zero length as empty, so "  " is not. listNoEmpty needs at least one
 * element.
 */
package com.evmetix.plugins.utils;

import java.util.List;

public class VerifyUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean listNoEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
