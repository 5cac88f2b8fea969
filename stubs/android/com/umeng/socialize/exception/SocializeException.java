// Stand-in for the Umeng social SDK (a failure of a social platform call).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
