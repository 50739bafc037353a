/*
 * Mutable settings: the native library path plus the square model input sizes, which the
 * processors overwrite from the model shape.
 */
package com.qualcomm

/**
 * 处理配置类
 */
class ProcessConfig(val libraryDir: String) {
    var maxSize: Int = 1024
    var tileSize: Int = 512
}
