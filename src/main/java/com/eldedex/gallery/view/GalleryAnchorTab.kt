/*
 * Declares an empty class with no members or behavior.
 */
package com.eldedex.gallery.view

class GalleryAnchorTab {
}
