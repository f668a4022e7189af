/*
 * Sends a JSON string as a downloadable file through ExportManager, reporting true when the
 * manager returns the response and false when it returns null after a failure.
 */
package com.ai.ipu.dynamic.form.util;

import javax.servlet.http.HttpServletResponse;

public class ExportJsonUtils {

    /**
     * 以json导出文件
     *
     * @param fileName
     * @param json
     * @param response 通过response保存文件
     * @return
     */
    public static boolean exportFile(String fileName, String json, HttpServletResponse response) {
        ExportManager manager = new ExportManager(response);
        response = manager.exportJson(fileName, json);
        if (response == null) {
            return false;
        }
        return true;
    }

}
