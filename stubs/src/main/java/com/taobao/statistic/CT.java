// Stand-in for the UT SDK's control types (not served): the kinds of control a click is reported on.
package com.taobao.statistic;

public enum CT {
    Button, ListItem, Other
}
