/*
 * Collects named attribute values per detected face, grouping them by face index into one FaceInfo
 * each. The face count is stored separately and is not derived from the list.
 */
package com.aliyun.android.libqueen.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FaceAttribDetectData {

    private List<FaceInfo> mFaceInfos;

    public List<FaceInfo> getFaceInfos() {
        return mFaceInfos;
    }

    public int getFaceNum() {
        return mFaceNum;
    }

    public FaceAttribDetectData(int num) {
        setFaceNum(num);
        // The count only sets initial capacity; a negative num makes ArrayList throw
        // IllegalArgumentException.
        mFaceInfos = new ArrayList<>(num);
    }

    public void setFaceAttribInfo(int idx, String keystr, String valuestr, float value) {
        FaceInfo info;
        // A missing index appends at the end instead of at idx, so faces must arrive in order 0,
        // 1, 2; with an empty list, idx 2 creates face 0.
        if (mFaceInfos.size() <= idx) {
            info = new FaceInfo();
            mFaceInfos.add(info);
        } else {
            info = mFaceInfos.get(idx);
        }
        FaceAttribInfo attribInfo = new FaceAttribInfo(keystr,valuestr,value);
        info.attribs.add(attribInfo);
    }

    private int mFaceNum;

    public void setFaceNum(int num) {
        this.mFaceNum = num;
    }

    public static final class FaceInfo {
        public List<FaceAttribInfo> attribs;

        public FaceInfo() {
            attribs = new ArrayList<>(5);
        }
    }

    public static final class FaceAttribInfo {

        public FaceAttribInfo(String keystr, String valuestr, float confidence) {
        }
    }
}
