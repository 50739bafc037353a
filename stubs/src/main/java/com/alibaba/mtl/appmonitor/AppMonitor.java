// Stand-in for the AppMonitor SDK (not served): keeps registered module/point schemas and records every
// stat/counter/alarm commit in memory and to android.util.Log.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commits are kept in the public records list and written to android.util.Log in this stub, where
 * the AppMonitor SDK sends them on for upload; a commit to an unregistered point is still
 * recorded, after a warning.
 */
public class AppMonitor {
    private static final String TAG = "AppMonitor";

    /** A registered monitor point. */
    public static final class Schema {
        public final String module;
        public final String point;
        public final MeasureSet measures;
        public final DimensionSet dimensions;
        public final boolean commitDetail;

        Schema(String module, String point, MeasureSet measures, DimensionSet dimensions, boolean commitDetail) {
            this.module = module;
            this.point = point;
            this.measures = measures;
            this.dimensions = dimensions;
            this.commitDetail = commitDetail;
        }
    }

    /** One recorded commit. kind is "stat" or "alarm_fail". */
    public static final class Record {
        public final String kind;
        public final String module;
        public final String point;
        public final DimensionValueSet dimensions;
        public final MeasureValueSet measures;
        public final String arg;
        public final String errorCode;
        public final String errorMsg;

        Record(String kind, String module, String point, DimensionValueSet dimensions, MeasureValueSet measures,
               String arg, String errorCode, String errorMsg) {
            this.kind = kind;
            this.module = module;
            this.point = point;
            this.dimensions = dimensions;
            this.measures = measures;
            this.arg = arg;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return kind + " " + module + "/" + point + " dims=" + dimensions + " measures=" + measures
                    + (arg != null ? " arg=" + arg : "") + (errorCode != null ? " err=" + errorCode + ":" + errorMsg : "");
        }
    }

    /** Schemas keyed by "module/point". */
    public static final Map<String, Schema> schemas = new ConcurrentHashMap<>();
    public static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

    public static Schema getSchema(String module, String point) {
        return schemas.get(module + "/" + point);
    }

    public static void register(String module, String point, MeasureSet measures) {
        register(module, point, measures, null, false);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        register(module, point, measures, dimensions, false);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions,
                                boolean commitDetail) {
        schemas.put(module + "/" + point, new Schema(module, point, measures, dimensions, commitDetail));
        Log.d(TAG, "register " + module + "/" + point + " measures=" + measures + " dimensions=" + dimensions);
    }

    static void record(Record r) {
        records.add(r);
        Log.d(TAG, r.toString());
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            if (getSchema(module, point) == null) {
                Log.w(TAG, "commit to unregistered point " + module + "/" + point);
            }
            record(new Record("stat", module, point, dimensions, measures, null, null, null));
        }
    }

    public static class Alarm {
        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            record(new Record("alarm_fail", module, point, null, null, arg, errorCode, errorMsg));
        }
    }
}
