/*
 * Names the ABI word size, with the code holding 32 or 64, or -1 when unknown.
 */
package com.youku.arch.solid.util;

/**
 * Abi 工具类
 */
public class AbiUtils {

    // abi类型
    public enum AbiType {
        UN_KNOW(-1), // 未知
        ABI_32(32), // 32位
        ABI_64(64);
        AbiType(int code) {
            this.code = code;
        }

        public final int code;
    }

}
