/*
 * Synchronized counter whose next returns 0, then 1, 2 and so on.
 */
package com.melvaro.aiflow.imageprocess

class MIdGenerator {
    @Volatile
    private var counter = 0L

    @Synchronized
    fun next(): Long{
        return counter ++
    }
}
