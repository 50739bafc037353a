package com.youku.arch.apm.core;

public interface ApmConfig {

  String getStringConf(String key, String el);

  final class Key {
  }
}
