/*
 * Declares an empty internal class that holds no members or state.
 */
package com.melvaro.aiflow.facedetection.utils

internal class UriUtils {
}
