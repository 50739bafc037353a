package com.eldedex.tcbasecommon.event;

public interface Subject {

    String FUNCTION = "function";
    String PAGE = "page";

    //Fragment生命周期
    String FRAGMENT = "fragment";

    //activity生命周期
    String ACTIVITY = "activity";

    //viewpager生命周期
    String VIEWPAGER = "viewpager";

    //Callback
    String REFRESH = "refresh";


}
