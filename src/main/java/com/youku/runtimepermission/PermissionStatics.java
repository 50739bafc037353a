/*
 * Registers an AppMonitor point once at class initialisation, with four dimensions: beforeRequest,
 * afterRequest, type and isSame.
 */
package com.youku.runtimepermission;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;

public class PermissionStatics {
  static {
    AppMonitor.register("Permission_Request_Around", "PermissionRequest", null, DimensionSet.create().addDimension("beforeRequest").addDimension("afterRequest").addDimension("type").addDimension("isSame"));
  }
}
