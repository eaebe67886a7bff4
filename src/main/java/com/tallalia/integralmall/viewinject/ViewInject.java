/*
 * Field annotation kept at runtime, so reflection can read its int value, which defaults to 0 when
 * omitted.
 */
package com.tallalia.integralmall.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)  // 注解用于运行时
@Target(ElementType.FIELD)			 // 注解用于成员字段
public @interface ViewInject {
	 int value() default 0;
}
