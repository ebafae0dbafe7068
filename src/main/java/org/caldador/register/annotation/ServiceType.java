package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The steps ApiClient adds to a RegisterApi call, as HelpDeep flags (5 = thread and progress, so
 * errors reach the caller). A method without it gets HelpDeep.ALL.
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ServiceType {
    int type();
}
