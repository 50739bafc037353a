/*
 * Lookup of string config values by key, with a fallback supplied by the caller.
 */
package com.youku.arch.apm.core;

public interface ApmConfig {

  String getStringConf(String key, String defaultValue);

  final class Key {
  }
}
