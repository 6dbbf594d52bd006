/*
 * Marks a method as a handler for changes to the named property, and keeps that mark at runtime so
 * it can be read by reflection. Only property is required. UpdateActivity sets valueClass to
 * UpdateData and options to 1, leaving every other element at its default.
 */
package com.yy.yyplaysdk.serversdk.fw.kvo;

import com.yy.yyplaysdk.KvoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KvoAnnotation {
    static final String DEFAULT_TAG = "";
    static final String DEFAULT_AUTHOR = "Alex";
    static final String DEFAULT_USAGE = "Binding Usage";
    static final int DEFAULT_VALUE = 1;
    static final int DEFAULT_MODE = 1;

    String property();

    String tag() default DEFAULT_TAG;

    String author() default DEFAULT_AUTHOR;

    String usage() default DEFAULT_USAGE;

    Class<?> valueClass() default KvoHelper.Default.class;

    int version() default 0;

    int options() default 0;

    int flags() default 1;

    int priority() default 0;
}
