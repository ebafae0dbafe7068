/*
 * Runtime-retained method annotation whose string ProxyHandler reads as the operation name passed
 * to processTram.
 */
package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface CnName {
    String value();
}
