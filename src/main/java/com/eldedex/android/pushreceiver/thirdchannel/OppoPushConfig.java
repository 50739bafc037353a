/*
 * Declares a class with no members beyond the implicit default constructor.
 */
package com.eldedex.android.pushreceiver.thirdchannel;

public class OppoPushConfig {
}
