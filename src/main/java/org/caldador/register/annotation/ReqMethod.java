/*
 * Runtime-retained method annotation holding one string; UserService tags each request method with
 * a dotted service-method name through it.
 */
package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ReqMethod {
    String value();
}
