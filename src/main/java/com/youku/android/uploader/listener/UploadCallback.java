/*
 * Declares an abstract class with no members of its own.
 */
package com.youku.android.uploader.listener;

public abstract class UploadCallback {
}
