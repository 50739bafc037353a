/*
 * Persists upload tasks in a local SQLite table so an ActionRequest can be saved and rebuilt.
 * toContentValues flattens a request into one row: shared fields plus either the
 * FVideoUploadRequest or the NVideoUploadRequest fields, tagged with uploadType 1 or 2. fromCursor
 * switches on that uploadType to build the matching wrapper and then reads the shared fields back.
 * getInstance keeps one process-wide helper, and openDatabase lazily opens its writable database
 * into the public database field.
 */
package com.youku.android.uploader.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequest;
import com.youku.android.uploader.model.FVideoUploadRequestWrapper;
import com.youku.android.uploader.model.NVideoUploadRequest;
import com.youku.android.uploader.model.NVideoUploadRequestWrapper;
import com.youku.android.uploader.model.UploadRequest;

public class UploadDB extends SQLiteOpenHelper {

    /**
     * Opens through the static instance rather than this, so getInstance must have run first. An
     * already open database is kept, and any exception from opening is printed and swallowed,
     * leaving database unchanged. Synchronized so two callers cannot open it at once.
     */
    public final synchronized void openDatabase() {

        try {
            if (this.database == null || !this.database.isOpen()) {
                this.database = instance.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UploadDB(Context context) {
        // The file name and schema version 1 are fixed here; SQLiteOpenHelper calls onCreate when
        // the file is first created and onUpgrade only when this version number is raised.
        super(context, "yks_upload.db", null, 1);
    }

    /**
     * Set lazily by getInstance; public and non-final, so outside code can replace it.
     */
    public static UploadDB instance;

    /**
     * The first caller's context is the one kept; later calls return the same helper whatever
     * context they pass.
     */
    public static synchronized UploadDB getInstance(Context context) {
        if (instance == null) {
            instance = new UploadDB(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Column names here must match the keys used in toContentValues and fromCursor. IF NOT
        // EXISTS keeps a rerun from failing when the table already exists. No column is a primary
        // key and none is NOT NULL, so a row may leave any column empty.
        String createVideoTable =
                " CREATE TABLE IF NOT EXISTS yks_upload ( app_id VARCHAR,  title VARCHAR,  milliseconds_video INTEGER,  milliseconds_audio INTEGER,  width INTEGER,  height INTEGER,  stream_type VARCHAR,  keyframes VARCHAR,  description VARCHAR,  category_id INTEGER,  subcategory_ids VARCHAR,  tags VARCHAR,  caller VARCHAR,  video VARCHAR,  gif VARCHAR,  first_snapshot VARCHAR,  vid VARCHAR,  security_token VARCHAR,  oss_bucket VARCHAR,  temp_access_id VARCHAR,  temp_access_secret VARCHAR,  expire_time VARCHAR,  upload_token VARCHAR,  electric_id VARCHAR,  taskId VARCHAR,  filePath VARCHAR,  firstSnapshotPath VARCHAR,  gifPath VARCHAR,  businessType VARCHAR,  uploadType INTEGER,  actionPoint INTEGER,  file_md5 VARCHAR,  status INTEGER, album_id VARCHAR,  privacy VARCHAR,  topic_info VARCHAR,  panorama INTEGER,  password VARCHAR,  server_type VARCHAR, original INTEGER)";
        database.execSQL(createVideoTable);
    }

    /**
     * The body is empty, so an existing database keeps the table as onCreate first built it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Set by openDatabase; null until that succeeds.
     */
    public SQLiteDatabase database;

    /**
     * Builds one row from a request. The payload must be non-null, and for the two typed branches
     * so must its uploadInfo, or a NullPointerException is thrown.
     */
    public static ContentValues toContentValues(ActionRequest<UploadRequest> actionRequest) {
        ContentValues record = new ContentValues();

        record.put("filePath", actionRequest.payload.filePath);
        record.put("businessType", actionRequest.payload.businessType);
        record.put("taskId", actionRequest.payload.taskId);
        // Column names differ from field names here: videoId goes to file_md5, stepIndex to
        // actionPoint and retryCount to status, and fromCursor maps them back the same way.
        record.put("file_md5", actionRequest.videoId);
        record.put("actionPoint", actionRequest.stepIndex);
        record.put("status", actionRequest.retryCount);
        // uploadType 1 tags this branch; fromCursor uses it to choose FVideoUploadRequestWrapper
        // when rebuilding.
        if (actionRequest.payload instanceof FVideoUploadRequest) {
            FVideoUploadRequestWrapper f = (FVideoUploadRequestWrapper)actionRequest.payload;
            record.put("app_id", f.appId);
            record.put("firstSnapshotPath", f.firstSnapshotPath);
            // The payload's fileMd5 is stored under electric_id, because file_md5 already holds
            // videoId.
            record.put("electric_id", f.fileMd5);
            record.put("gifPath", f.gifPath);
            record.put("title", f.title);
            record.put("milliseconds_video", f.millisecondsVideo);
            record.put("milliseconds_audio", f.millisecondsAudio);
            record.put("width", f.width);
            record.put("height", f.height);
            record.put("stream_type", f.streamType);
            record.put("keyframes", f.keyframes);
            record.put("description", f.description);
            record.put("category_id", f.categoryId);
            record.put("subcategory_ids", f.subcategoryIds);
            record.put("tags", f.tags);
            record.put("caller", f.caller);
            // The three remote file names come from uploadInfo.files and go into the video, gif
            // and first_snapshot columns.
            record.put("video", f.uploadInfo.files.video);
            record.put("gif", f.uploadInfo.files.gif);
            record.put("first_snapshot", f.uploadInfo.files.firstSnapshot);
            record.put("vid", f.uploadInfo.vid);
            record.put("security_token", f.uploadInfo.securityToken);
            record.put("oss_bucket", f.uploadInfo.ossBucket);
            record.put("temp_access_id", f.uploadInfo.tempAccessId);
            record.put("temp_access_secret", f.uploadInfo.tempAccessSecret);
            record.put("expire_time", f.uploadInfo.expireTime);
            record.put("upload_token", f.uploadInfo.uploadToken);
            record.put("uploadType", 1);
        } else if (actionRequest.payload instanceof NVideoUploadRequest) {
            NVideoUploadRequestWrapper n = (NVideoUploadRequestWrapper)actionRequest.payload;
            record.put("app_id", n.appId);
            record.put("title", n.title);
            record.put("description", n.description);
            record.put("category_id", n.categoryId);
            record.put("tags", n.tags);
            record.put("caller", n.caller);
            // Here the remote video name sits directly on uploadInfo, not under a files object.
            record.put("video", n.uploadInfo.video);
            record.put("vid", n.uploadInfo.vid);
            record.put("security_token", n.uploadInfo.securityToken);
            record.put("oss_bucket", n.uploadInfo.ossBucket);
            record.put("temp_access_id", n.uploadInfo.tempAccessId);
            record.put("temp_access_secret", n.uploadInfo.tempAccessSecret);
            record.put("expire_time", n.uploadInfo.expireTime);
            record.put("upload_token", n.uploadInfo.uploadToken);
            record.put("uploadType", 2);
            record.put("album_id", n.albumId);
            record.put("privacy", n.privacy);
            record.put("topic_info", n.topicInfo);
            record.put("panorama", n.panorama);
            record.put("password", n.password);
            record.put("server_type", n.serverType);
            record.put("original", n.original);

        }
        // A payload of neither type gets only the six shared columns and no uploadType, so
        // fromCursor cannot rebuild that row.
        return record;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must first move the cursor
     * onto a row; this method neither moves nor closes it.
     */
    public static ActionRequest<UploadRequest> fromCursor(Cursor cursor) {
        ActionRequest<UploadRequest> actionRequest = new ActionRequest<>();
        // Only uploadType 1 and 2 create a payload; any other value leaves payload null, and the
        // taskId assignment below then throws NullPointerException.
        switch (cursor.getInt(cursor.getColumnIndex("uploadType"))) {
            case 1:

                // The nested uploadInfo and uploadInfo.files writes below need the new wrapper to
                // already hold non-null objects there, or they throw.
                actionRequest.payload= new FVideoUploadRequestWrapper();
                ((FVideoUploadRequestWrapper)actionRequest.payload).appId =cursor.getString(cursor.getColumnIndex("app_id"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).fileMd5 = cursor.getString(cursor.getColumnIndex("electric_id"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).firstSnapshotPath = cursor.getString(cursor.getColumnIndex("firstSnapshotPath"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).gifPath = cursor.getString(cursor.getColumnIndex("gifPath"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).title = cursor.getString(cursor.getColumnIndex("title"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).millisecondsVideo = cursor.getLong(
                        cursor.getColumnIndex("milliseconds_video"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).millisecondsAudio = cursor.getLong(
                        cursor.getColumnIndex("milliseconds_audio"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).width = cursor.getInt(cursor.getColumnIndex("width"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).height = cursor.getInt(cursor.getColumnIndex("height"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).streamType = cursor.getString(
                        cursor.getColumnIndex("stream_type"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).keyframes = cursor.getString(cursor.getColumnIndex("keyframes"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).description = cursor.getString(cursor.getColumnIndex("description"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).subcategoryIds =
                        cursor.getString(cursor.getColumnIndex("subcategory_ids"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).tags = cursor.getString(cursor.getColumnIndex("tags"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).caller = cursor.getString(cursor.getColumnIndex("caller"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.files.video =
                        cursor.getString(cursor.getColumnIndex("video"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.files.gif = cursor.getString(cursor.getColumnIndex("gif"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.files.firstSnapshot = cursor.getString(
                        cursor.getColumnIndex("first_snapshot"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.vid =
                        cursor.getString(cursor.getColumnIndex("vid"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.securityToken = cursor.getString(
                        cursor.getColumnIndex("security_token"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.ossBucket = cursor.getString(
                        cursor.getColumnIndex("oss_bucket"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.tempAccessId = cursor.getString(
                        cursor.getColumnIndex("temp_access_id"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.tempAccessSecret = cursor.getString(
                        cursor.getColumnIndex("temp_access_secret"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.expireTime = cursor.getString(
                        cursor.getColumnIndex("expire_time"));
                ((FVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.uploadToken = cursor.getString(
                        cursor.getColumnIndex("upload_token"));
                break;
            case 2:
                // Reads back the columns that the NVideoUploadRequest branch of toContentValues
                // writes, so a field added to one side has to be added to the other and to
                // onCreate.
                actionRequest.payload = new NVideoUploadRequestWrapper();
                ((NVideoUploadRequestWrapper)actionRequest.payload).appId = cursor.getString(cursor.getColumnIndex("app_id"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).title = cursor.getString(cursor.getColumnIndex("title"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).description =
                        cursor.getString(cursor.getColumnIndex("description"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).tags = cursor.getString(cursor.getColumnIndex("tags"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).caller = cursor.getString(cursor.getColumnIndex("caller"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.vid = cursor.getString(cursor.getColumnIndex("vid"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.securityToken =
                        cursor.getString(cursor.getColumnIndex("security_token"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.ossBucket =
                        cursor.getString(cursor.getColumnIndex("oss_bucket"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.video =
                        cursor.getString(cursor.getColumnIndex("video"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.tempAccessId = cursor.getString(
                        cursor.getColumnIndex("temp_access_id"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.tempAccessSecret = cursor.getString(
                        cursor.getColumnIndex("temp_access_secret"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.expireTime = cursor.getString(
                        cursor.getColumnIndex("expire_time"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).uploadInfo.uploadToken = cursor.getString(
                        cursor.getColumnIndex("upload_token"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).privacy = cursor.getString(cursor.getColumnIndex("privacy"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).topicInfo = cursor.getString(cursor.getColumnIndex("topic_info"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).panorama = cursor.getInt(cursor.getColumnIndex("panorama"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).password = cursor.getString(cursor.getColumnIndex("password"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).serverType = cursor.getString(cursor.getColumnIndex("server_type"));
                ((NVideoUploadRequestWrapper)actionRequest.payload).original = cursor.getInt(cursor.getColumnIndex("original"));

                break;
        }
        // Worked round trip: a request saved with stepIndex 3 and retryCount 1 becomes actionPoint
        // 3 and status 1, and these lines restore 3 and 1.
        actionRequest.videoId = cursor.getString(cursor.getColumnIndex("file_md5"));
        actionRequest.stepIndex = cursor.getInt(cursor.getColumnIndex("actionPoint"));
        actionRequest.retryCount = cursor.getInt(cursor.getColumnIndex("status"));

        // Placed after the switch because only then does a payload object exist to receive the
        // shared fields.
        actionRequest.payload.taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        actionRequest.payload.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        actionRequest.payload.businessType = cursor.getString(cursor.getColumnIndex("businessType"));

        // The result holds only stored data; fields with no column, such as listener and
        // retryPolicy, keep whatever ActionRequest's constructor gives them.
        return actionRequest;
    }

}
