package com.lorraria.juju.db.actions;

import java.io.Serializable;

public class RecommendEndtiy implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class DataEndtiy implements Serializable {
		private static final long serialVersionUID = 1L;

		public static class RecommendInfoEndtiy implements Serializable {
			private static final long serialVersionUID = 1L;
			/** Columns RecommendInfoEndtiyCache queries by. */
			private String type;
			private String actionId;
		}
	}
}
