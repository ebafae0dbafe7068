/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package org.caldador.register.ui.base;

public class Test{

}
