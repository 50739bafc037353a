package com.melvaro.aiflow.imageprocess.processor

import com.melvaro.aiflow.imageprocess.MImageSnapshotData

/**
 * 简单视作快照数据的清理工具
 * */
interface ISnapshotCleaner {
    /**
     * 清理快照无用数据
     * */
    fun cleanSnapshot(snapshot: MImageSnapshotData): Boolean
}
