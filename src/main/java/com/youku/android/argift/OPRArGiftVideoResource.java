/*
 * An empty resource type; OPRArGiftImpl stores it and only requires it to be non-null.
 */
package com.youku.android.argift;

public class OPRArGiftVideoResource {
}
