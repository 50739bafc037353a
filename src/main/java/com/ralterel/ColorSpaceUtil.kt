/*
 * Declares an empty class with an empty companion object, holding no state or behaviour.
 */
package com.ralterel

class ColorSpaceUtil {

    companion object
}
