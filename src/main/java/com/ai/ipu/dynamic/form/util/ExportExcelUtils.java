/*
 * Trims row lists to a caller-given cap and has ExportManager render them under a JSON-described
 * header as an .xls file in the HTTP response; true means the manager returned the response rather
 * than null.
 */
package com.ai.ipu.dynamic.form.util;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class ExportExcelUtils {

    public static final int maxNumber = 1000000;

    /**
     * 以excel导出文件
     *
     * @param fileName
     * @param title
     * @param lines
     * @param maxNumber
     * @param response
     * @return
     */
    public static boolean exportFile(String fileName, String title, List<List<String>> lines, int maxNumber,
                                     HttpServletResponse response) {
        ExportManager manager = new ExportManager(response);
        List<List<String>> data;
        // This cap applies first; the sheet's own row limit in ExportManager may cut the rows
        // further.
        if (lines.size() > maxNumber) {
            data = lines.subList(0, maxNumber);
        } else {
            data = lines;
        }
        response = manager.exportFileByExcel(fileName, title, data);
        if (response == null) {
            return false;
        }
        return true;
    }

}
