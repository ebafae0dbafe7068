/*
 * Method annotation carrying a bit mask that ProxyHandler tests to choose which Tram stages it
 * adds.
 */
package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface HelpDeep {
    int SHOW_PROCESS = 1;
    int SHOW_ERROR = 2;
    int NET_THREAD = 4;
    /**
     * ALL equals 7, so every flag bit is set.
     */
    int ALL = NET_THREAD|SHOW_ERROR|SHOW_PROCESS;

    int value() default ALL;
}
