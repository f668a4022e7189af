/*
 * Trims CSV lines to a caller-given row cap and passes them with a header line to ExportManager,
 * which streams the file into the HTTP response; true means the manager handed the response back.
 */
package com.ai.ipu.dynamic.form.util;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class ExportCsvUtils {

    public static final int maxNumber = 1000000;

    /**
     * 以csv导出文件
     * @param fileName
     * @param title
     * @param lines
     * @param maxNumber
     * @param response 通过response保存文件
     * @return
     */
    public static boolean exportFile(String fileName, String title, List<String> lines, int maxNumber,
                                     HttpServletResponse response) {
        ExportManager manager = new ExportManager(response);
        List<String> data;
        // The parameter, not the static field it hides, sets the cap: 1,200,000 lines with
        // maxNumber 1,000,000 write only the first 1,000,000.
        if (lines != null && lines.size() > maxNumber) {
            data = lines.subList(0, maxNumber);
        } else {
            data = lines;
        }
        response = manager.exportFileByCsv(fileName, title, data);
        if (response == null) {
            return false;
        }
        return true;
    }

}
