/*
 * Static helpers that open a local video file in a MediaExtractor, read a format's MIME type, and
 * select the first video track.
 */
package com.youku.android.fusionad;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OPRMediaUtils {

    public static MediaExtractor createExtractor(String assetUrl) throws IOException {
        File videoFile = new File(assetUrl);
        // An unreadable path fails here with FileNotFoundException, before any extractor is
        // created.
        if (!videoFile.canRead()) {
            throw new FileNotFoundException("Unable to read " + videoFile);
        }

        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoFile.toString());
        return extractor;
    }

    public static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Scans tracks in index order, selects the first whose MIME starts with "video/", and returns
     * its index, or -1 if none does.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
