/*
 * In-memory list of the images an operator has successfully added.
 */
package com.melvaro.aiflow.imageprocess

import java.util.LinkedList

class MImageManager {
    val images: MutableList<MImage> = LinkedList<MImage>()

}
