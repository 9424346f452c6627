/*
 * Declares an annotation kept at run time for types and other annotations, requiring a string
 * value and allowing an optional namespace.
 */
package com.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface b0_2
{
    public String namespace() default "";

    public String value();
}
