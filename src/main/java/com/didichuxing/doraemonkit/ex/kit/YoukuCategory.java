/*
 * Integer category codes that kits return from getCategory; the last three are offsets from
 * YOUKU_INFO_TOOL, so UI is 101, Mtop is 102 and QA is 103.
 */
package com.didichuxing.doraemonkit.ex.kit;

public interface YoukuCategory {
    int UI_TOOLS = 6;

    int DEVELOP_QA = 7;

    int OPERATOR = 8;

    int PERFORMANCE_DEBUG = 9;

    int YOUKU_INFO_TOOL = 100;

    //Mtop接口
    int YOUKU_MTOP_TOOL = YOUKU_INFO_TOOL + 2;

    //UI辅助工具
    int YOUKU_UI_TOOL = YOUKU_INFO_TOOL + 1;

    //QA 自助功能 工具
    int YOUKU_QA_ONLY_TOOL = YOUKU_INFO_TOOL + 3;
}
