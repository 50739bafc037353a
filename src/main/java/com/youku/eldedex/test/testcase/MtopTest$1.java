/*
 * Handles the end of an MTOP request by decoding the response's byte data into a String with the
 * platform default charset, whether or not the API call succeeded.
 */
package com.youku.eldedex.test.testcase;

import util.StringUtils2;

import android.util.Log;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

class MtopTest$1 implements MtopCallback.MtopFinishListener {
    @Override
    public void onFinished(MtopFinishEvent event, Object ctx) {
        MtopResponse response = event.getMtopResponse();
        if (response.isApiSuccess()) {
            new String(response.getBytedata());
        } else {
            // Only the decode on a failed call is guarded; an exception there is logged under the
            // "testcase" tag and its stack trace printed.
            try {
                new String(response.getBytedata());
            } catch (Exception e) {
                Log.e("testcase", StringUtils2.builder("MtopTest.doMtopTest() Api fail Exception ").append(e.toString()).toString());
                e.printStackTrace();
            }
        }
    }
}
