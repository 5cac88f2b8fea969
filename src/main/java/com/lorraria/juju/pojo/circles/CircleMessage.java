/*
 * Maps an IM group id, marked as the @Id key, to a string flag, with plain getters and setters.
 */
package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;

public class CircleMessage {
	@Id
	private String imGroupId;

	private String flag;

	public String getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
