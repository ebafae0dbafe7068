package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The remote method name on the service2 copies of the wire interfaces, as ReqMethod is on
 * server/out/use; no converter reads it.
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ServiceMethod {
    String value();
}
