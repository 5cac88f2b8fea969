/*
 * Parameterless callback that DialogHelper wires to dialog buttons.
 */
package com.lorraria.juju.common;

public interface IAction {
	public void doAction();
}
