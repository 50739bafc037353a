package com.youku.phone.boot.emptyclass;

public final class R {

}
