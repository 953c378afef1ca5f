package com.huawei.nd.basic.xml;

import java.lang.annotation.Annotation;
import java.util.Date;

/**
 * Sorts a bean field's type for the XML wrapper and parser: a simple type is written as the text
 * of one element, a value object (a class carrying the marker annotation) as nested elements.
 */
public final class NDTypeChecker {

    private NDTypeChecker() {
    }

    /** Primitives, their boxes, String and Date. */
    public static boolean isSimpleType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Character.class || type == Float.class
                || type == Double.class || type == Boolean.class || type == Date.class;
    }

    public static boolean isVOType(Class<?> type, Class<? extends Annotation> marker) {
        return type.isAnnotationPresent(marker);
    }
}
