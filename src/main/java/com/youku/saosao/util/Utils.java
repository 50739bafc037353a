/*
 * Static helpers for the scan screens: converting between JPEG or image bytes and bitmaps, turning
 * a content or file Uri into a file-system path, naming the active network type, and opening a
 * ribut connection. getPathFromUri works out which kind of Uri it has and hands most cases to
 * queryFilePath, which reads the MediaStore DATA column of the first matching row. Most helpers
 * catch their own failures and return null or an empty string instead of throwing.
 */
package com.youku.saosao.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.orange.OrangeChannel;

import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * bytes --> bitmap
     */
    public static Bitmap bytesToBitmap(byte[] data){

        // A null or empty array returns null without calling the decoder; bytes that do not decode
        // as an image also give null from BitmapFactory.
        if(data == null || data.length == 0){
            return null;
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Only the first row's DATA column is read. The result stays null when there is no row, the
     * column is absent (getColumnIndexOrThrow throws and the throw is caught), or the query fails.
     * Callers pass a selection such as "_id=?" with the id as its argument.
     */
    public static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs){
        String result = null;
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(column_index);
            }
        } catch (Throwable e) {
            // Stack traces are printed only in debuggable builds; otherwise the failure is silent
            // and null is returned.
            if (AppInfoProviderProxy.isDebuggable()) {
                e.printStackTrace();
            }
        } finally {
            // Closing has its own try, so a failure while closing cannot replace the value already
            // in result.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable t) {
                if (AppInfoProviderProxy.isDebuggable()) {
                    t.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Returns "WIFI" for Wi-Fi. For mobile data it returns TelephonyManager's numeric network type
     * as a string, so LTE (13) gives "13". Any other connection type gives "OTHER". With no active
     * network it returns "", and after an exception it returns whatever netType held, which before
     * the mobile branch is "".
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        try {
        ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null){
            return netType;
        }
        int connectionType = info.getType();
        if (connectionType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                netType = String.valueOf(networkType);
        }
        else {
            netType = "OTHER";
        }
        } catch (Exception e) {
        }
        return netType;
    }


    /**
     * Returns "" for a null context or uri and for document Uris whose authority or id format is
     * not matched. It returns null when a query finds no row.
     */
    public static String getPathFromUri(Context context, Uri uri){
        String path = "";

        if(context == null || uri == null){
            return path;
        }

         if(DocumentsContract.isDocumentUri(context, uri)){

             String docId = DocumentsContract.getDocumentId(uri);

             if("com.android.externalstorage.documents".equals(uri.getAuthority())){
                 // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                 // "DCIM/a.jpg", giving the external storage directory plus "/DCIM/a.jpg". Ids
                 // that name any other volume leave path as "".
                 String[] split = docId.split(":");
                 if(split.length >= 2){
                     String type = split[0];

                     if("primary".equalsIgnoreCase(type)){
                         String folder = Environment.getExternalStorageDirectory() +"/";
                         path = folder+split[1];
                     }
                 }
             } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                 try {
                     Uri contentUri = ContentUris.withAppendedId(
                             Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                     path = queryFilePath(context, contentUri, null, null);
                 } catch (NumberFormatException e) {
                     // A document id that is not a number is queried directly for its DATA column.
                     path = queryFilePath(context, uri, null, null);
                 }

             } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                 // An id such as "image:42" picks the external images collection and queries it
                 // with _id = "42".
                 String[] split = docId.split(":");
                 if (split.length >= 2) {
                     String type = split[0];

                     Uri contentUri = null;
                     if ("image".equals(type)) {
                         contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                     } else if ("video".equals(type)) {
                         contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                     } else if ("audio".equals(type)) {
                         contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                     }

                     path = queryFilePath(context, contentUri, "_id=?", new String[] {split[1]});
                 }
             }
         } else if("file".equalsIgnoreCase(uri.getScheme())){
             path = uri.getPath();
         } else {
             path = queryFilePath(context, uri, null, null);
         }
            return path;
    }

    /**
     * @param quality A hint to the compressor, 0-100. 0 meaning compress for
     * small size, 100 meaning compress for max quality.
     */
    public static byte[] compressBitmapToJpeg(Bitmap bitmap, int quality){
        // Returns null for a null bitmap, when compress reports failure, or when it throws;
        // otherwise it returns the JPEG bytes written at the given quality.
        if(bitmap == null){
            return null;
        }

        ByteArrayOutputStream baos = null;

        try{
            baos = new ByteArrayOutputStream();
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)){
                return baos.toByteArray();
            }
            return null;
        }catch (Exception e){
            return null;
        }finally {
            try {
                if (baos != null){
                    baos.close();
                }
            } catch (Throwable t) {}

        }
    }

    public static void startRibut(final String url, final Activity activity) {
        // When NetworkUtil.g(activity) returns false, a long toast is shown and no channel is
        // registered or connected.
        if (!NetworkUtil.g(activity)) {
            Toast.makeText(activity, "请与ribut在同一局域网内使用", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The "orange" channel is registered before connect. The activity is finished only
            // after connect returns, so a thrown exception leaves it open and is only logged.
            AliRibutManager.getInstance().registerChannel("orange", new OrangeChannel());
            AliRibutManager.getInstance().connect(url, activity);
            activity.finish();

        } catch (Exception ex) {
            Log.e("ribut_tag", "startRibut() failed , url = " + url);
            ex.printStackTrace();
        }
    }


}
