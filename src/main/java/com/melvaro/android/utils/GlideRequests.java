/*
 * RequestManager subclass whose request builders are typed as GlideRequest and whose options are
 * GlideOptions. The as method builds a GlideRequest itself. b, c and d cast what the superclass
 * returns. Each load overload starts from c() and casts its result, and q turns other
 * RequestOptions into a GlideOptions before passing them up.
 */
package com.melvaro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The RequestManager for this application.
 *
 * @see RequestManager
 */
public class GlideRequests extends RequestManager {

    /**
     * Passes all four dependencies straight to RequestManager, and adds no fields of its own.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds a GlideRequest for the resource class asked for, instead of a plain
        // RequestBuilder.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder b() {
        // The cast throws ClassCastException if the superclass gives back something that is not a
        // GlideRequest. The declared return type stays RequestBuilder.
        return (GlideRequest) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder c() {
        return (GlideRequest) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder d() {
        return (GlideRequest) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable Bitmap bitmap) {
        // Each load overload has this shape: take c(), load the model into it, and cast the
        // builder it returns.
        return (GlideRequest) c().load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable Drawable drawable) {
        return (GlideRequest) c().load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable Uri uri) {
        return (GlideRequest) c().load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable File file) {
        return (GlideRequest) c().load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) c().load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder k_3(@Nullable Object model) {
        // Same shape under the name k_3, for any model object.
        return (GlideRequest) c().load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable String string) {
        return (GlideRequest) c().load(string);
    }

    @CheckResult
    @Deprecated
    @Override
    public  RequestBuilder load(@Nullable URL url) {
        return (GlideRequest) c().load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public  RequestBuilder load(@Nullable byte[] bytes) {
        return (GlideRequest) c().load(bytes);
    }

    @Override
    public void q(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions pass through. Any other RequestOptions are first
        // applied onto a new GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.q(toSet);
        } else {
            super.q(new GlideOptions().apply(toSet));
        }
    }
}
