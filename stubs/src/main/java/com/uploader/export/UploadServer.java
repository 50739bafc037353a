// Stand-in for the uploader SDK's upload server (not served): a NanoHTTPD server on 127.0.0.1 (free port).
// PUT or POST /<path> with the file's bytes as body stores them under root/<path> and answers 201 with the
// URL (text/plain) where GET /<path> serves them back. Started on the first shared() call.
package com.uploader.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import fi.iki.elonen.NanoHTTPD;

/**
 * Unlike the uploader SDK, whose uploads go to remote hosts, this is a local HTTP file store.
 * There is one process-wide server, created by the first shared() call, so the root passed to
 * later calls is ignored. A body is written to a .part file beside its target and renamed into
 * place only after Content-Length bytes arrive, so GET on the target never returns a partial
 * upload.
 */
final class UploadServer extends NanoHTTPD {
    private static UploadServer shared;

    private final File root;

    private UploadServer(File root) {
        super("127.0.0.1", 0);
        this.root = root;
    }

    /** The embedded server, started on first use, storing under root. */
    static synchronized UploadServer shared(File root) throws IOException {
        if (shared == null) {
            UploadServer server = new UploadServer(root);
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            shared = server;
        }
        return shared;
    }

    String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** "/" + each segment of path URL-encoded. */
    static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            try {
                sb.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        File file = resolve(uri);
        if (file == null) {
            return discardBody(session, text(Response.Status.BAD_REQUEST, "bad path " + uri));
        }
        try {
            switch (session.getMethod()) {
                case GET:
                    if (!file.isFile()) {
                        return text(Response.Status.NOT_FOUND, "no file at " + uri);
                    }
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                            new FileInputStream(file), file.length());
                case PUT:
                case POST:
                    return store(session, uri, file);
                default:
                    return discardBody(session, text(Response.Status.METHOD_NOT_ALLOWED, "use GET, PUT or POST"));
            }
        } catch (IOException e) {
            Response response = text(Response.Status.INTERNAL_ERROR, String.valueOf(e));
            response.addHeader("Connection", "close");
            return response;
        }
    }

    private static long contentLength(IHTTPSession session) {
        try {
            return Long.parseLong(session.getHeaders().get("content-length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Skips an unread request body (or closes the connection) so it is not taken for the next request. */
    private static Response discardBody(IHTTPSession session, Response response) {
        long left = contentLength(session);
        try {
            while (left > 0) {
                long n = session.getInputStream().skip(left);
                if (n <= 0) {
                    break;
                }
                left -= n;
            }
        } catch (IOException e) {
            left = -1;
        }
        if (left != 0 && session.getMethod() != Method.GET) {
            response.addHeader("Connection", "close");
        }
        return response;
    }

    private Response store(IHTTPSession session, String uri, File file) throws IOException {
        long length = contentLength(session);
        if (length < 0) {
            return discardBody(session, text(Response.Status.BAD_REQUEST, "Content-Length required"));
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return discardBody(session, text(Response.Status.INTERNAL_ERROR, "cannot create " + dir));
        }
        File tmp = new File(dir, file.getName() + ".part");
        InputStream in = session.getInputStream();
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            long left = length;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    throw new IOException("body ended " + left + " bytes early");
                }
                out.write(buf, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return text(Response.Status.INTERNAL_ERROR, "cannot store " + uri);
            }
        }
        String host = session.getHeaders().get("host");
        String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host;
        return text(Response.Status.CREATED, base + encodePath(uri));
    }

    /** The file for a decoded request path, or null when a segment is empty, "." or "..". */
    private File resolve(String uri) {
        if (uri == null || !uri.startsWith("/") || uri.length() < 2 || uri.indexOf('\\') >= 0
                || uri.indexOf('\0') >= 0) {
            return null;
        }
        File file = root;
        for (String segment : uri.substring(1).split("/", -1)) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                return null;
            }
            file = new File(file, segment);
        }
        return file;
    }

    private static Response text(Response.IStatus status, String body) {
        return newFixedLengthResponse(status, "text/plain; charset=utf-8", body);
    }
}
