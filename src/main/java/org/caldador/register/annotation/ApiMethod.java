package org.caldador.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The operation name of a RegisterApi method, as CnName is for BussinessService: ApiClient shows it
 * in the progress dialog ("上传" shows "上传中").
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface ApiMethod {
    String name();
}
