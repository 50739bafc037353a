/*
 * Package-private class with an empty constructor and no state or behavior.
 */
package com.youku.phone.boot;

final class BootProjectFactory {

    public BootProjectFactory() {
    }

}
