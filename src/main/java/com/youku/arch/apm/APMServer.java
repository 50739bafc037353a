/*
 * Empty final class with no fields or methods, so it carries no state or behavior.
 */
package com.youku.arch.apm;

public final class APMServer {
}
