/*
 * Declares an empty final class with no fields or methods.
 */
package com.melvaro.android.utils;

public final class GlideApp {
}
