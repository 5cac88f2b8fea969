package com.lorraria.juju.pojo.pub;

import java.io.Serializable;

public class VerificationCode implements Serializable {
	private static final long serialVersionUID = 1L;
}
