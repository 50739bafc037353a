// Stand-in for the uploader SDK (not served): the uploader's log sink.
package com.uploader.export;

public interface IUploaderLog {
    void print(int priority, String tag, String msg);
}
