package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a getter whose value is returned to Tasker as a variable. An empty Name derives the name
 * from the method; the API bounds default to no limit.
 */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface TaskerVariable {
    String Label();

    String Name() default "";

    boolean Multiple() default false;

    String HtmlLabel() default "";

    int MinApi() default 0;

    int MaxApi() default Integer.MAX_VALUE;
}
