// Stand-in for the Meizu Flyme OpenID SDK's manager (not served): the cached id and the support check against the
// system's OpenID provider, which only a Flyme device has.
package com.meizu.flyme.openidsdk;

import android.content.Context;
import android.database.Cursor;

public class OpenIdManager {
    private static final OpenIdManager INSTANCE = new OpenIdManager();
    public OpenId openId;
    private Boolean supported;

    public static OpenIdManager getInstance() {
        return INSTANCE;
    }

    /** Whether the provider is there; the answer is kept unless force asks again. */
    public boolean isSupported(Context context, boolean force) {
        if (supported == null || force) {
            supported = context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
        }
        return supported;
    }

    public void invalidate(Context context) {
        supported = null;
    }

    /** The provider's row: code, value and expired (epoch milliseconds). */
    public static ValueData readValueData(Cursor cursor) {
        ValueData data = new ValueData();
        if (cursor.moveToFirst()) {
            data.code = cursor.getInt(cursor.getColumnIndex("code"));
            data.openId = cursor.getString(cursor.getColumnIndex("value"));
            data.expireTime = cursor.getLong(cursor.getColumnIndex("expired"));
        }
        return data;
    }
}
