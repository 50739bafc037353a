/*
 * Serializable pair of a jump type string and a target url.
 */
package com.eldedex.tcbasecommon.bean;

import java.io.Serializable;

public class JumpInfo implements Serializable {
    public String jumpType;
    public String url;
}
