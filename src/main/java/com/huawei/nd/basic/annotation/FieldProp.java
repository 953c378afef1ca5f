/*
 * Runtime-retained field annotation holding a key name, empty by default, and a hide flag that is
 * false unless set.
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldProp {
    String keyName() default "";

    boolean hide() default false;
}
