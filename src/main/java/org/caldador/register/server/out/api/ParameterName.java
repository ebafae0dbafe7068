/*
 * Runtime-retained parameter annotation naming each argument, since reflection does not keep Java
 * parameter names by default.
 */
package org.caldador.register.server.out.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.PARAMETER)
public @interface ParameterName {
    String value();
}
