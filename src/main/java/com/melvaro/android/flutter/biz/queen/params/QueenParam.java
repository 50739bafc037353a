/*
 * Holds the Queen engine parameters: a face-shape record of one switch and 24 float weights, and a
 * list of algorithm records. Incoming JSON goes through FaceShapeRecordDeserializer, which marks
 * every shape missing from the object with NaN, and the resulting partial record is then merged
 * into the kept one with FaceShapeRecord.update, which copies the switch and skips the NaN shapes.
 * That order lets one message change a few weights while the others stay as they were.
 */
package com.melvaro.android.flutter.biz.queen.params;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The Queen engine parameters a holder writes into the engine: the face-shape record and the
 * algorithms in use.
 */
public class QueenParam {

    /**
     * Starts null. A deserialized record should be merged into an existing one with update;
     * assigning it here directly would leave NaN in every shape its JSON omitted.
     */
    public FaceShapeRecord faceShape;

    /**
     * Never null unless reassigned; starts as an empty list.
     */
    public List<AlgorithmRecord> algorithms = new ArrayList<>();

    /**
     * Face-shape switch and the 24 shape weights; shapeN is sent as QueenEngine.updateFaceShape(N, ..).
     */
    public static class FaceShapeRecord {
        /**
         * False in a record made with new; the deserializer sets it to true when the JSON has no
         * "enabled".
         */
        public boolean enabled;
        public float shape0;
        public float shape1;
        public float shape2;
        public float shape3;
        public float shape4;
        public float shape5;
        public float shape6;
        public float shape7;
        public float shape8;
        public float shape9;
        public float shape10;
        public float shape11;
        public float shape12;
        public float shape13;
        public float shape14;
        public float shape15;
        public float shape16;
        public float shape17;
        public float shape18;
        public float shape19;
        public float shape20;
        public float shape21;
        public float shape22;
        public float shape23;

        /**
         * Copies other's values into this record. Shapes that other leaves NaN (absent from the
         * JSON it was read from) keep their current value. A null other changes nothing.
         */
        public void update(FaceShapeRecord other) {
            // A null other is what the deserializer returns for non-object JSON, so such input
            // changes nothing here.
            if (other == null) {
                return;
            }
            // The switch is copied without a check, so a message that omits "enabled" turns it on,
            // since the deserializer reads absence as true.
            enabled = other.enabled;
            // NaN never equals itself, so the check must use Float.isNaN. Example: current shape3
            // 0.4 and shape5 0.2, JSON {"shape3": 0.7} gives other.shape3 0.7 and other.shape5
            // NaN, so shape3 becomes 0.7 and shape5 stays 0.2. A record made with new has 0.0, not
            // NaN, in every shape and overwrites them all.
            if (!Float.isNaN(other.shape0)) shape0 = other.shape0;
            if (!Float.isNaN(other.shape1)) shape1 = other.shape1;
            if (!Float.isNaN(other.shape2)) shape2 = other.shape2;
            if (!Float.isNaN(other.shape3)) shape3 = other.shape3;
            if (!Float.isNaN(other.shape4)) shape4 = other.shape4;
            if (!Float.isNaN(other.shape5)) shape5 = other.shape5;
            if (!Float.isNaN(other.shape6)) shape6 = other.shape6;
            if (!Float.isNaN(other.shape7)) shape7 = other.shape7;
            if (!Float.isNaN(other.shape8)) shape8 = other.shape8;
            if (!Float.isNaN(other.shape9)) shape9 = other.shape9;
            if (!Float.isNaN(other.shape10)) shape10 = other.shape10;
            if (!Float.isNaN(other.shape11)) shape11 = other.shape11;
            if (!Float.isNaN(other.shape12)) shape12 = other.shape12;
            if (!Float.isNaN(other.shape13)) shape13 = other.shape13;
            if (!Float.isNaN(other.shape14)) shape14 = other.shape14;
            if (!Float.isNaN(other.shape15)) shape15 = other.shape15;
            if (!Float.isNaN(other.shape16)) shape16 = other.shape16;
            if (!Float.isNaN(other.shape17)) shape17 = other.shape17;
            if (!Float.isNaN(other.shape18)) shape18 = other.shape18;
            if (!Float.isNaN(other.shape19)) shape19 = other.shape19;
            if (!Float.isNaN(other.shape20)) shape20 = other.shape20;
            if (!Float.isNaN(other.shape21)) shape21 = other.shape21;
            if (!Float.isNaN(other.shape22)) shape22 = other.shape22;
            if (!Float.isNaN(other.shape23)) shape23 = other.shape23;
        }
    }

    /**
     * Reads a FaceShapeRecord from a JSON object with an optional boolean "enabled" (true when
     * absent) and optional numbers "shape0".."shape23". Absent shapes are left NaN so that
     * FaceShapeRecord.update keeps the current values for them.
     */
    public static class FaceShapeRecordDeserializer implements JsonDeserializer<FaceShapeRecord> {
        @Override
        public FaceShapeRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Arrays, strings, numbers and JSON null give null instead of a partial record.
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject obj = json.getAsJsonObject();
            FaceShapeRecord record = new FaceShapeRecord();
            JsonElement enabled = obj.get("enabled");
            // Only an explicit false (or a value Gson reads as false) turns the switch off; a
            // missing key or JSON null reads as true.
            record.enabled = enabled == null || enabled.isJsonNull() || enabled.getAsBoolean();
            record.shape0 = readShape(obj, "shape0");
            record.shape1 = readShape(obj, "shape1");
            record.shape2 = readShape(obj, "shape2");
            record.shape3 = readShape(obj, "shape3");
            record.shape4 = readShape(obj, "shape4");
            record.shape5 = readShape(obj, "shape5");
            record.shape6 = readShape(obj, "shape6");
            record.shape7 = readShape(obj, "shape7");
            record.shape8 = readShape(obj, "shape8");
            record.shape9 = readShape(obj, "shape9");
            record.shape10 = readShape(obj, "shape10");
            record.shape11 = readShape(obj, "shape11");
            record.shape12 = readShape(obj, "shape12");
            record.shape13 = readShape(obj, "shape13");
            record.shape14 = readShape(obj, "shape14");
            record.shape15 = readShape(obj, "shape15");
            record.shape16 = readShape(obj, "shape16");
            record.shape17 = readShape(obj, "shape17");
            record.shape18 = readShape(obj, "shape18");
            record.shape19 = readShape(obj, "shape19");
            record.shape20 = readShape(obj, "shape20");
            record.shape21 = readShape(obj, "shape21");
            record.shape22 = readShape(obj, "shape22");
            record.shape23 = readShape(obj, "shape23");
            return record;
        }

        private static float readShape(JsonObject obj, String key) {
            JsonElement value = obj.get(key);
            // JSON null counts as absent and gives NaN. Gson reads a number as its float value and
            // a string through Float.parseFloat, so "0.5" gives 0.5, while a non-numeric string
            // throws NumberFormatException out of deserialize.
            return value == null || value.isJsonNull() ? Float.NaN : value.getAsFloat();
        }
    }

    /**
     * One algorithm in use by the engine.
     */
    public static class AlgorithmRecord {
    }
}
