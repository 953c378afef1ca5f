/*
 * Runtime-retained type annotation carrying four strings: server defaults to "OSE", command to
 * "root", hwUrl to empty, and hwPath to a fixed path.
 */
package com.huawei.nd.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestObject {
	String server() default "OSE";
	String command() default "root";
	String hwUrl() default "";
	String hwPath() default "/richlifeApp/devapp/IContent";
}
