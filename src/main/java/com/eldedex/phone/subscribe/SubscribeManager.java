package com.eldedex.phone.subscribe;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.mtop.AbsApi;
import com.eldedex.tcbasecommon.mtop.BaseResopnse;
import com.eldedex.tcbasecommon.simple.SimpleResponseListenerExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows (creates a relation to) and unfollows users or clubs for the signed-in user through MTOP.
 * type tells the server what kind of target the ids name.
 */
public class SubscribeManager extends AbsApi {

    public static final String API_RELATION_CREATE = "mtop.youku.eldedex.relation.create";
    public static final String API_RELATION_DELETE = "mtop.youku.eldedex.relation.delete";

    public static volatile SubscribeManager INSTANCE;

    /** Told how a follow or unfollow request ended; both methods do nothing unless overridden. */
    public interface Callback {
        default void onSuccess() {
        }

        default void onFailed(@Nullable String errorCode, @Nullable String errorMsg) {
        }
    }

    public final Context context;

    public SubscribeManager(Context context) {
        this.context = context;
    }

    public static SubscribeManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SubscribeManager.class) {
                if (INSTANCE == null) INSTANCE = new SubscribeManager(context);
            }
        }
        return INSTANCE;
    }

    /** Follows every id in ids (sent comma-separated) for uid. */
    public void doRelationCreate(String uid, String[] ids, int type, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("targetIds", TextUtils.join(",", ids));
        params.put("type", String.valueOf(type));
        sendRequest(API_RELATION_CREATE, params, new RelationListener(callback));
    }

    /** Unfollows the one target id for uid. */
    public void doRelationDelete(String uid, String id, int type, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("targetId", id);
        params.put("type", String.valueOf(type));
        sendRequest(API_RELATION_DELETE, params, new RelationListener(callback));
    }

    static class RelationListener extends SimpleResponseListenerExtra {
        private final Callback callback;

        RelationListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(BaseResopnse response) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onFailInfo(@Nullable String errorCode, @Nullable String errorMsg, @Nullable Map<String, String> params, @Nullable Map<String, Object> responses) {
            if (callback != null) {
                callback.onFailed(errorCode, errorMsg);
            }
        }
    }
}
