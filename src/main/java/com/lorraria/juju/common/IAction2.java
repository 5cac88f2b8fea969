/*
 * Callback taking one untyped argument, used by DialogHelper's edit-text dialogs.
 */
package com.lorraria.juju.common;

public interface IAction2 {
	public void doAction(Object obj);
}
