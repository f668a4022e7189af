/*
 * Builds random hexadecimal codes from java.util.UUID.
 */
package com.ai.ipu.dynamic.form.util;

import java.util.UUID;

public class UUIDUtil {

    /**
     * 生成随机编码（用作页面编码）：groups 组、每组4位的十六进制数字，例如 getUUID(3) 得到12位的 "3f9a0c41d2e7"
     */
    public static String getUUID(int groups) {
        StringBuilder code = new StringBuilder();
        // Each dashless UUID adds 32 digits, so one pass covers up to 8 groups. Zero groups gives
        // an empty string, and a negative count makes substring throw.
        while (code.length() < groups * 4) {
            code.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return code.substring(0, groups * 4);
    }
}
