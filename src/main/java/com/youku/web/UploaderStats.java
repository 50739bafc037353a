package com.youku.web;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class UploaderStats {
	public static volatile boolean monitorRegistered = false;
	/**
	 * Commit an upload stat to AppMonitor service.
	 * 
	 * @param module the module
	 * @param stage current uploader stage
	 * @param info detail info about the stage
	 */
	public static void commitUploadStat(String module, String stage,
			String info) {
		// Registration happens once, before the first commit; these dimension names must match the
		// keys set below.
		if (monitorRegistered == false) {
			monitorRegistered = true;
			DimensionSet dimensions = DimensionSet.create().addDimension("stage").addDimension("info").addDimension("module");
			AppMonitor.register("crashreporter_upload", "playlink_upload", MeasureSet.create(), dimensions);
		}
		DimensionValueSet dmValues = DimensionValueSet.create();
		dmValues.setValue("stage", stage);
		dmValues.setValue("info", info);
		dmValues.setValue("module", module);
		MeasureValueSet measureValues = MeasureValueSet.create();
		// No measures are recorded; each commit carries only the stage, info and module
		// dimensions.
		AppMonitor.Stat.commit("crashreporter_upload", "playlink_upload", dmValues, measureValues);
	}
}
