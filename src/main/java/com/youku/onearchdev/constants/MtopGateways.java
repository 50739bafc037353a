/*
 * Holds a shared, mutable, static list of gateway strings, initially empty.
 */
package com.youku.onearchdev.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * mtop 网关
 */
public class MtopGateways {

    public static List<String> gateways = new ArrayList<>();


}
