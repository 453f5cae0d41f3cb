/*
 * Declares an interface of three parameterless methods, one returning boolean.
 */
package com.lanviza.l.f;

public interface b {
	public boolean a();

	public void d();

	public void j();
}
