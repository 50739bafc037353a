/*
 * Keeps a shared, changeable list of the contact-phone content URIs.
 */
package com.youku.limitedinfo.sdk;

import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentResolver {
    /**
     * Copying into an ArrayList lets entries be added or removed, which the fixed-size list from
     * Arrays.asList forbids.
     */
    public static List<Uri> sPhoneUriList = new ArrayList<>(Arrays.asList(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
            ContactsContract.CommonDataKinds.Phone.ENTERPRISE_CONTENT_FILTER_URI));
}
