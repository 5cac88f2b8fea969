/*
 * Declares one login action, runLlgin, taking and returning nothing.
 */
package com.lorraria.juju.userbll;

public interface ILoginBll {

	void runLlgin();
}
