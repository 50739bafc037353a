package com.youku.onearchdev.mock;

/** File suffix to MIME type, for the mock server's asset pages. */
public class ContentType {
    public static final String[][] mimeTypes = {
            {".html", "text/html"},
            {".htm", "text/html"},
            {".css", "text/css"},
            {".js", "application/javascript"},
            {".json", "application/json"},
            {".png", "image/png"},
            {".jpg", "image/jpeg"},
            {".gif", "image/gif"},
            {".ico", "image/x-icon"},
            {".txt", "text/plain"},
    };
}
