/*
 * Runtime-retained marker annotation for types; it has no members, so only its presence can be
 * tested.
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoginProp {
}
