// Stand-in for Google Play services Tasks (not served): failure listener.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
