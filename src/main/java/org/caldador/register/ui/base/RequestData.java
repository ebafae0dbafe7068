/*
 * Generic callback contract: an implementer returns a value of type T for each integer key it is
 * asked about.
 */
package org.caldador.register.ui.base;

public interface RequestData<T> {
	public T onRequstData(final int key);
}
