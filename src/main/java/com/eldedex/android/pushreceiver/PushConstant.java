/*
 * Holds the app key that PushSdkManager gives to both ACCS init and Agoo registration.
 */
package com.eldedex.android.pushreceiver;

public class PushConstant {

    public static final String RELEASE_APP_KEY = "<ACCS_APP_KEY>";

}
