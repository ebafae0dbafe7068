/*
 * Marks a method parameter with an explicit name that stays readable at runtime through
 * reflection.
 */
package org.caldador.register.server.out.copyApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParameterName {
	String value();
}
