/*
 * Marker annotation with no members; its presence on a method makes ProxyHandler add a
 * StateHandlerTransformer stage.
 */
package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface HanderStates {
}
