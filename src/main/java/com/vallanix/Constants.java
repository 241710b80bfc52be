package com.vallanix;

// All the constants we would need for this application
public final class Constants {
	/**
	 * Private constructor so this holder of constants is never instantiated.
	 */
	private Constants() {
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

}
