package com.lorraria.juju.db.actions;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class RecommendEndtiy implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class DataEndtiy implements Serializable {
		private static final long serialVersionUID = 1L;

		public static class RecommendInfoEndtiy implements Serializable {
			private static final long serialVersionUID = 1L;
			@Id
			private int id;

			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}
		}
	}
}
