/*
 * Runtime-retained field annotation holding two names, an array name defaulting to "array" and an
 * element name defaulting to "ele".
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayDesc {
    String arrName() default "array";

    String eleName() default "ele";
}
