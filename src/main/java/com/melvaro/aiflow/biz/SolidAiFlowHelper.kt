/*
 * Checks whether the "qual" and "opr" native library groups are ready, and finds where native
 * libraries live. Both depend on whether a Solid config asset exists. When it does, a status check
 * may request one download per group, tracked in a shared map, and a ready callback fires once the
 * group is downloaded or loaded.
 */
package com.melvaro.aiflow.biz

import android.util.Log
import com.melvaro.aiflow.AiFlowContext
import com.youku.arch.solid.Solid
import com.youku.arch.solid.SolidServer
import com.youku.arch.solid.Status
import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener
import com.youku.arch.solid.lifecycle.SolidRequest
import com.youku.arch.solid.lifecycle.SolidResponse
import java.io.FileNotFoundException
import java.io.InputStreamReader

object SolidAiFlowHelper {
    private const val TAG = "SolidAiFlowHelper"

    const val qualGroupName = "qual"
    const val oprGroupName = "opr"

    /**
     * Per-group flag for a pending listener. While it is true, checks return false and do not
     * request again.
     */
    private var groupRequestStatus: MutableMap<String, Boolean> =
        mutableMapOf(qualGroupName to false, oprGroupName to false)

    private fun checkSoStatus(group: String,
                              readyCallback: ((response: SolidResponse) -> Unit)? = null): Boolean {
        // Without the Solid config, every group counts as ready.
        if (!isEnableSolid()) {
            return true
        }
        val request = SolidRequest()
        request.name = group
        // A null status from the server means not ready, and no download is requested.
        val soGroupStatus = SolidServer.checkSoGroupStatus(request, false) ?: return false
        // a group without an entry is treated as already requesting
        val isRequesting = groupRequestStatus[group] ?: true
        if (isRequesting) {
            return false
        }
        return when (soGroupStatus) {
            // The flag is set before the listener is registered, so repeated calls return false
            // instead of adding more listeners.
            Status.DOWNLOAD_FAIL, Status.WAIT_TO_DOWNLOAD, Status.UN_KNOW -> {
                groupRequestStatus[group] = true
                Log.e(TAG, "so group=$group request download")
                SolidServer.registerListener(request, OnSoGroupStatusChangeListener { response ->
                    groupRequestStatus[group] = false
                    Log.e(TAG, "so group=$group status=${response.status} msg=${response.msg}")
                    // Only a downloaded or loaded outcome invokes the callback; other outcomes
                    // just clear the flag, so the next check can request again.
                    if (response.status == Status.DOWNLOADED || response.status == Status.LOADED) {
                        readyCallback?.invoke(response)
                    }
                    groupRequestStatus[group] = false
                })
                false
            }

            Status.DOWNLOADING -> false
            Status.LOAD_FAIL -> false
            Status.DOWNLOADED -> true
            Status.LOADED -> true
        }
    }

    /**
     * Any exception from the check is reported as not ready.
     */
    fun checkOprStatus(readyCallback: ((response: SolidResponse) -> Unit)? = null): Boolean {
        return try {
            checkSoStatus(oprGroupName, readyCallback)
        } catch (e: Exception) {
            false
        }
    }

    fun checkQualStatus(readyCallback: ((response: SolidResponse) -> Unit)? = null): Boolean {
        return try {
            checkSoStatus(qualGroupName, readyCallback)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the Solid config directory when Solid is enabled, and falls back to the app's native
     * library directory if that lookup throws.
     */
    fun getSoPath(): String {
        return if (!isEnableSolid()) {
            AiFlowContext.getInstance().getContext().applicationInfo.nativeLibraryDir
        } else {
            try {
                Solid.getInstance().config.getConfigDir(false)
            } catch (e: Exception) {
                AiFlowContext.getInstance().getContext().applicationInfo.nativeLibraryDir
            }
        }
    }

    /**
     * Solid counts as enabled unless opening the arm64 config asset throws FileNotFoundException;
     * any other failure still returns true.
     */
    fun isEnableSolid(): Boolean {
        val reader = try {
            InputStreamReader(
                AiFlowContext.getInstance().getContext().resources.assets.open("solid-info-arm64-v8a.json"),
                "UTF-8"
            )
        } catch (e: Exception) {
            Log.e(TAG, "no solid config")
            return e !is FileNotFoundException
        }
        try {
            reader.close()
        } catch (e: Exception) {
        }
        return true
    }
}
