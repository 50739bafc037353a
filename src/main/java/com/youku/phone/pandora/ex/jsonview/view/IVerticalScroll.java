package com.youku.phone.pandora.ex.jsonview.view;

/**
 * 实现有主动垂直滚动的view
 */
public interface IVerticalScroll {
}
