/*
 * Declares an annotation kept at run time for reflection, usable on methods, fields and other
 * annotations, with an enabled flag defaulting to true.
 */
package com.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface e_2
{
    boolean enabled() default true;
}
