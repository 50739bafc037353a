/*
 * Abstract callback type whose subclasses supply a name through getName.
 */
package com.youku.android.uploader.config;

public abstract class ConfigListener {

    public abstract String getName();

}
