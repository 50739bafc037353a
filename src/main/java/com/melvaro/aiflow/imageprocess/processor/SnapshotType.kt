/*
 * Snapshot kinds, each passing its int type to the view's snapshot calls.
 */
package com.melvaro.aiflow.imageprocess.processor

enum class SnapshotType(val type: Int) {
    JAVA(0),
    NATIVE(1)
}
