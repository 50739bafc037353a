/*
 * Declares a package-private final class whose only member is a public no-argument constructor.
 */
package com.youku.phone.lifecycle;

final class Constant {

    public Constant() {
    }
}
