/*
 * Runtime-retained type annotation with a single sort string, empty by default, readable by
 * reflection on the annotated class.
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Order {
    String sort() default "";
}
