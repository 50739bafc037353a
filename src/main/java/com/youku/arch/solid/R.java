package com.youku.arch.solid;

public final class R {

	/**
	 * Attribute keys.
	 */
	public static final class attr {
	}

	/**
	 * ID keys.
	 */
	public static final class id {
	}

	/**
	 * Styleable keys.
	 */
	public static final class styleable {
	}

	/**
	 * String Resource keys.
	 */
	public static final class string {
	}
}
