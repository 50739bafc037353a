/*
 * A public class with no fields, constructors or methods declared.
 */
package com.youku.android.uploader;

public class YKUploader {
}
