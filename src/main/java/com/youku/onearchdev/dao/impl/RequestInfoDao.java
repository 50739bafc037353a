package com.youku.onearchdev.dao.impl;

import com.youku.onearchdev.dao.BaseDao;

public class RequestInfoDao extends BaseDao {
}
