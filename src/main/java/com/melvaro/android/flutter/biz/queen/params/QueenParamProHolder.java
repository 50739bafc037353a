/*
 * Holds one lazily built QueenParam and pushes its values into a QueenEngine. getQueenParam
 * creates the default param on first use and, on old Android versions, sets the shared
 * QueenRuntime.powerSaving flag. writeParamToEngine reads that param through getQueenParam on
 * every call, so it needs nothing set up first beyond a non-null engine. The engine passed in is
 * also recorded as a weak reference in QueenRuntime.engineRef. releaseQueenParams drops the param,
 * after which the next getQueenParam builds a fresh default.
 */
package com.melvaro.android.flutter.biz.queen.params;

import android.os.Build;

import com.aliyun.android.libqueen.QueenEngine;
import com.melvaro.android.utils.DevicesUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class QueenParamProHolder extends QueenParamHolder {
    /**
     * Public, and also set through setQueenParam. Null means there is no param yet, and
     * getQueenParam then builds the default.
     */
    public QueenParam queenParam;

    @Override
    public QueenParam getQueenParam() {
        // Creation happens only while queenParam is null, so a param installed through
        // setQueenParam is returned as it is and its faceShape is not reset.
        if (queenParam == null) {
//            判断系统版本，决定QueenRuntime#powerSaving的值
            int sdkVersion = DevicesUtils.getSdkVersion();
            // KITKAT_WATCH is API level 20, so devices on API 19 or lower turn power saving on.
            // This code only ever sets the flag to true, never back to false.
            if (sdkVersion < Build.VERSION_CODES.KITKAT_WATCH) {
                QueenRuntime.powerSaving = true;
            }
            QueenParam param = new QueenParam();
            // The default param starts with face shaping enabled, and its shape values are
            // whatever FaceShapeRecord starts with.
            QueenParam.FaceShapeRecord faceShapeRecord = new QueenParam.FaceShapeRecord();
            faceShapeRecord.enabled = true;
            param.faceShape = faceShapeRecord;
            setQueenParam(param);
        }
        return queenParam;
    }

    @Override
    public void releaseQueenParams() {
        // Iterating needs a current param. If queenParam or its algorithms collection is null,
        // this throws NullPointerException, and requireNonNull throws the same on any null entry.
        for (QueenParam.AlgorithmRecord rAlgorithm : queenParam.algorithms) {
            Objects.requireNonNull(rAlgorithm);
        }
        // Clearing the field means the next getQueenParam call builds a new default param.
        setQueenParam(null);
    }

    @Override
    public void setQueenParam(QueenParam queenParam) {
        this.queenParam = queenParam;
    }

    /**
     * 设置参数到SDK中
     *
     * @param objEngine 需要设置的引擎
     */
    @Override
    public void writeParamToEngine(Object objEngine) {
        // Same as the two-argument form with canUseAsyncAlg set to false.
        writeParamToEngine(objEngine, false);
    }

    /**
     * 设置参数到SDK中
     *
     * @param queenEngine 需要设置的引擎
     */
    @Override
    public void writeParamToEngine(Object queenEngine, boolean canUseAsyncAlg) {
        // A null engine is ignored, so nothing is recorded or written. Any other object must be a
        // QueenEngine, or the cast below throws ClassCastException.
        if (queenEngine == null) {
            return;
        }
        QueenEngine engine = (QueenEngine) queenEngine;

        WeakReference<QueenEngine> engineRef = QueenRuntime.engineRef;
        QueenEngine current = engineRef == null ? null : engineRef.get();
        // The weak reference is replaced only when no live engine is recorded or the recorded one
        // has a different hash code, for example after the previous engine was garbage collected.
        if (current == null || current.hashCode() != engine.hashCode()) {
            QueenRuntime.engineRef = new WeakReference<>(engine);
        }
        // Power saving is pushed on every write, so whatever QueenRuntime.powerSaving holds at
        // that moment reaches the engine.
        engine.setPowerSaving(QueenRuntime.powerSaving);
        //  美颜
        boolean beautyEnabled = getQueenParam().faceShape.enabled;
        // Beauty type 3 follows faceShape.enabled, while type 23 on the next line is always
        // switched off.
        engine.enableBeautyType(3, beautyEnabled, false, 12);
        //  美型
        engine.enableBeautyType(23, false);

        // When face shaping is disabled, all 24 updateFaceShape calls are skipped.
        if (getQueenParam().faceShape.enabled) {
            // Each shapeN goes to index N scaled by FACE_SHAPE_PARAM, which is 1f, so values pass
            // unchanged: a shape5 of 0.4 is sent as 0.4 for index 5.
            engine.updateFaceShape(0, getQueenParam().faceShape.shape0 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(1, getQueenParam().faceShape.shape1 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(2, getQueenParam().faceShape.shape2 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(3, getQueenParam().faceShape.shape3 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(4, getQueenParam().faceShape.shape4 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(5, getQueenParam().faceShape.shape5 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(6, getQueenParam().faceShape.shape6 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(7, getQueenParam().faceShape.shape7 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(8, getQueenParam().faceShape.shape8 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(9, getQueenParam().faceShape.shape9 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(10, getQueenParam().faceShape.shape10 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(11, getQueenParam().faceShape.shape11 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(12, getQueenParam().faceShape.shape12 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(13, getQueenParam().faceShape.shape13 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(14, getQueenParam().faceShape.shape14 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(15, getQueenParam().faceShape.shape15 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(16, getQueenParam().faceShape.shape16 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(17, getQueenParam().faceShape.shape17 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(18, getQueenParam().faceShape.shape18 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(19, getQueenParam().faceShape.shape19 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(20, getQueenParam().faceShape.shape20 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(21, getQueenParam().faceShape.shape21 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(22, getQueenParam().faceShape.shape22 * QueenParamWeight.FACE_SHAPE_PARAM);
            engine.updateFaceShape(23, getQueenParam().faceShape.shape23 * QueenParamWeight.FACE_SHAPE_PARAM);
        }
    }

    public interface QueenParamWeight {
        /**
         * All three weights are 1f, so multiplying by them leaves a parameter as it is.
         */
        float FACE_SHAPE_PARAM = 1f;
        float FACE_LUT_PARAM = 1f;
        float FACE_MAKEUP_ALPHA = 1f;
    }
}
