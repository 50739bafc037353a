/*
 * Keeps a static registry of DAO instances keyed by their class.
 */
package com.youku.onearchdev.dao;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDao {

    public static Map<Class, Object> instances = new HashMap<>();



}
