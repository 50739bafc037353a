package com.youku.android.opr_nar;

public final class R {
}
