/*
 * Holds face detection results for one frame, with boxes, yaw/pitch/roll angles and landmark
 * points kept in three independent lists that callers append to. The face count is set separately
 * and is not checked against the sizes of these lists.
 */
package com.aliyun.android.libqueen.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class FaceDetectData {

    private int mFaceNum;

    public FaceDetectData(int num) {
        setFaceNum(num);
    }

    private ArrayList<FaceInfoBox> mFaceBoxs = new ArrayList<>(5);

    public void addFaceBox(float l, float b, float w, float h) {
        FaceInfoBox box = new FaceInfoBox(l, b, w, h);
        mFaceBoxs.add(box);
    }

    private ArrayList<FaceInfoYPR> mFaceYPRs = new ArrayList<FaceInfoYPR>(5);

    public void addFaceYPR(float y, float p, float r) {
        FaceInfoYPR ypr = new FaceInfoYPR(y, p, r);
        mFaceYPRs.add(ypr);
    }

    /**
     * Each entry holds the full landmark set of one face.
     */
    private ArrayList<FaceInfoPoints> mFacePoints = new ArrayList<FaceInfoPoints>(1);

    public void addFacePoints(float[] points) {
        // The input is interleaved x,y pairs; an odd length drops the last value, so 7 floats give
        // 3 points.
        int pts = points.length / 2;
        FaceInfoPoints infoPoints = new FaceInfoPoints(pts);
        for (int i=0; i < pts; i++) {
            infoPoints.addFacePoint(i, points[i * 2], points[i * 2 + 1]);
        }
        mFacePoints.add(infoPoints);
    }

    public ArrayList<FaceInfoBox> getFaceBoxs() {
        return mFaceBoxs;
    }

    public int getFaceNum() {
        return mFaceNum;
    }

    public ArrayList<FaceInfoPoints> getFacePoints() {
        return mFacePoints;
    }

    public ArrayList<FaceInfoYPR> getFaceYPRs() {
        return mFaceYPRs;
    }

    public void setFaceNum(int num) {
        this.mFaceNum = num;
    }

    /**
     * The inner classes are non-static, so creating one needs an enclosing FaceDetectData
     * instance.
     */
    @Keep
    public final class FaceInfoYPR {
        public float yaw, pitch, roll;

        public FaceInfoYPR(float y, float p, float r) {
            yaw = y;
            pitch = p;
            roll = r;
        }
    }

    @Keep
    public final class FaceInfoBox {
        /**
         * Edges are left and bottom plus extent, not two corners.
         */
        public float left, bottom, width, height;
        public FaceInfoBox(float l, float b, float w, float h) {
            left = l;
            bottom = b;
            width = w;
            height = h;
        }
    }

    @Keep
    public final class FaceInfoPoints {

        public FacePoint[] points;

        /**
         * Slots start null until addFacePoint fills them; an idx outside 0..p-1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public FaceInfoPoints(int p) {
            points = new FacePoint[p];
        }

        public void addFacePoint(int idx, float x, float y) {
            points[idx] = new FacePoint(x, y);
        }

        public final class FacePoint {

            public FacePoint(float x, float y) {
            }
        }

    }

}
