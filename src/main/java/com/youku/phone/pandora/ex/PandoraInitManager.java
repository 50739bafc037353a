/*
 * Declares an empty public class with no fields or methods.
 */
package com.youku.phone.pandora.ex;

public class PandoraInitManager {

}
