/*
 * Runtime-retained type annotation naming a server, "OSE" by default, plus a needFetchKeyName flag
 * that stays false unless set.
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseObject {
	String server() default "OSE";

	boolean needFetchKeyName() default false;
}
