package com.vallanix;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
