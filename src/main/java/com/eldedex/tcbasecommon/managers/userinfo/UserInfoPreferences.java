/*
 * Keeps the signed-in user's profile fields and login token in a preference store, and passes the
 * token on as auth cookies. The token is encrypted with Triple DES and Base64 before it is written
 * and decrypted when read. If either step fails, the plain value is written or returned instead,
 * so saving and reading must use the same key bytes and cipher name to round-trip. Most callers
 * reach the store through the shared holder instance.
 */
package com.eldedex.tcbasecommon.managers.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.eldedex.tcbasecommon.preference.BasePreferences;
import com.eldedex.tcbasecommon.utils.Android3DesUtil;
import com.eldedex.tcbasecommon.utils.CookieUtils;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class UserInfoPreferences extends BasePreferences {

    @Override
    public String getName() {
        return "userinfo";
    }

    public static final class SingletonHolder {
        /**
         * Created on first access to SingletonHolder from the application context; the listener
         * argument is null.
         */
        public static final UserInfoPreferences instance =
                new UserInfoPreferences(AppInfoProviderProxy.getAppContext(), null);
    }

    public UserInfoPreferences(Context context, TokenResponseListener responseListener) {
        super(context);
    }

    /**
     * Sets each stored field to an empty string or zero rather than removing keys. It clears the
     * token through saveChToken so the auth cookies are emptied too.
     */
    public void clearUserInfo() {
        preferencesHelper.edit().putString("userId", "").apply();
        saveChToken("");
        long tmp = Long.parseLong("0");
        preferencesHelper.edit().putLong("expiretime", tmp).apply();
        preferencesHelper.edit().putInt("remainNum", 0).apply();

        preferencesHelper.edit().putString("nickname", "").apply();
        preferencesHelper.edit().putString("avatar", "").apply();
        preferencesHelper.edit().putString("resume", "").apply();

        preferencesHelper.edit().putInt("getEnablePayRoom", 0).apply();
        preferencesHelper.edit().putInt("getEnableScheduleRoom", 0).apply();
    }

    public String getChToken() {
        String str = preferencesHelper.getPreferences().getString("chtoken", "");
        // An empty stored value is returned as is, without any attempt to decrypt.
        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] key3DES = Android3DesUtil.toFixedLengthKeyBytes("chtoken-des-key-placeholder");
                DESedeKeySpec dks = new DESedeKeySpec(key3DES);
                SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DESede");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] sourceBytes = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
                String sourceStr = new String(sourceBytes, "utf-8");
                // An empty decrypted result, or any exception, falls through to return the stored
                // text unchanged; this covers tokens saved in plain form after encryption failed.
                if (!TextUtils.isEmpty(sourceStr)) {
                    return sourceStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public void saveChToken(String chToken) {
        // Null and empty tokens both store an empty string and set empty auth cookies.
        if (!TextUtils.isEmpty(chToken)) {
            String desChToken = null;
            try {
                byte[] key3DES = Android3DesUtil.toFixedLengthKeyBytes("chtoken-des-key-placeholder");
                DESedeKeySpec dks = new DESedeKeySpec(key3DES);
                SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DESede");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] sourceBytes = cipher.doFinal(chToken.getBytes("utf-8"));
                desChToken = Base64.encodeToString(sourceBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The auth cookies get the same value that is stored: encrypted when encryption
            // worked, plain otherwise.
            if (!TextUtils.isEmpty(desChToken)) {
                preferencesHelper.edit().putString("chtoken", desChToken).apply();
                CookieUtils.setAuthCookies(desChToken);
            } else {
                preferencesHelper.edit().putString("chtoken", chToken).apply();
                CookieUtils.setAuthCookies(chToken);
            }
        } else {
            preferencesHelper.edit().putString("chtoken", "").apply();
            CookieUtils.setAuthCookies("");
        }
    }
}
