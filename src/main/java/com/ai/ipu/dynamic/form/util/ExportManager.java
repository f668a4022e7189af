/*
 * Writes export data into one HTTP servlet response as a downloadable CSV, .xls workbook or raw
 * JSON. Each public export method first sets shared headers through responseSetProperties, then
 * calls the matching private writer, which builds the whole payload in memory, writes it to the
 * response output stream and closes that stream. Any exception on the way is swallowed and
 * reported as a null return, while success returns the same response given to the constructor.
 */
package com.ai.ipu.dynamic.form.util;

import com.ai.ipu.dynamic.form.model.Tuple;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;

public class ExportManager {

    /**
     * The response every export writes to, set once by the package-private constructor, so only
     * classes in this package create managers.
     */
    private HttpServletResponse response;

    ExportManager(HttpServletResponse response) {
        this.response = response;
    }

    private final String utf = "UTF-8";

    /**
     * 设置response的页面属性
     *
     * @return
     */
    private boolean responseSetProperties(String fileName) {
        // The content type is text/csv whatever the format: the Excel path later resets these
        // headers, the JSON path keeps them. URLEncoder turns spaces into '+' and non-ASCII into
        // %XX escapes, so "a b" becomes "a+b".
        try {
            response.setContentType("text/csv");
            response.setCharacterEncoding(utf);
            response.setHeader("Pragma", "public");
            response.setHeader("Cache-Control", "max-age=30");
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, utf));
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * 得到Excel表格的第一行的样式
     *
     * @param wb
     * @return
     */
    private HSSFCellStyle getTitleStyle(HSSFWorkbook wb) {
        // These borders frame only the one cell holding the title; merged ranges get their outer
        // borders separately in doExportByExcel.
        HSSFCellStyle textStyle = wb.createCellStyle();
        // 创建单元格样式
        HSSFDataFormat format = wb.createDataFormat();
        // 创建格式化对象
        textStyle.setDataFormat(format.getFormat("@"));
        // 设置单元格格式
        textStyle.setAlignment(HorizontalAlignment.CENTER);
        // 设置对齐方式
        HSSFFont font = wb.createFont();
        font.setBold(true);
        textStyle.setFont(font);
        // 创建字体格式
        textStyle.setFillForegroundColor(IndexedColors.BRIGHT_GREEN.getIndex());
        // 设置填充颜色
        textStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // 设置填充模式
        textStyle.setBorderTop(BorderStyle.THIN);
        textStyle.setBorderRight(BorderStyle.THIN);
        textStyle.setBorderBottom(BorderStyle.THIN);
        textStyle.setBorderLeft(BorderStyle.THIN);
        //将上面属性设置给textStyle
        return textStyle;
    }

    /**
     * excel数据行的样式
     *
     * @param wb
     * @return
     */
    private HSSFCellStyle getDataStyle(HSSFWorkbook wb) {
        HSSFCellStyle textStyle = wb.createCellStyle();
        // 创建单元格样式
        HSSFDataFormat format = wb.createDataFormat();
        // 创建格式化对象
        textStyle.setDataFormat(format.getFormat("@"));
        // 设置单元格格式
        return textStyle;
    }

    /**
     * The whole file is built in memory. Each line must already be a joined row (ExportService
     * uses "|") and is written verbatim, ending in CRLF.
     */
    private void doExportByCsv(List<String> dataList, String colNames) throws IOException {

        // An empty dataList yields just the header line; a null one throws, and the caller turns
        // that into a null return.
        OutputStream os = response.getOutputStream();
        StringBuilder buf = new StringBuilder();
        buf.append(colNames);
        buf.append("\r\n");

        for (String strline : dataList) {
            buf.append(strline);
            buf.append("\r\n");
        }
        // 写入UTF-8 BOM头
        os.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});

        // The text is encoded in UTF-8 to match the BOM written just before it, so readers that
        // check for the BOM decode non-ASCII names correctly.
        os.write(buf.toString().getBytes(utf));
        os.flush();
        os.close();

    }

    /**
     * 以excel导出文件
     *
     * @param data
     * @param header
     * @param fileName
     * @throws IOException
     */
    private void doExportByExcel(List<List<String>> data, String header, String fileName) throws IOException {
        // header must be a JSON array of rows, each an array of objects with integer rowspan and
        // colspan and a string name; a missing span or a non-array row throws and the export
        // returns null.
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("sheet0");
        int lineNum = 0;
        JSONArray array = JSON.parseArray(header);
        // placeholder holds one tuple (start row, start column, rowspan, colspan) per cell
        // spanning several rows, kept sorted by start column so the shift below builds up left to
        // right.
        List<Tuple<Integer, Integer, Integer, Integer>> placeholder = new ArrayList<>();
        List<CellRangeAddress> mergedRegion = new ArrayList<>();
        // 样式只创建一次，避免超出工作簿样式数量上限
        HSSFCellStyle titleStyle = getTitleStyle(wb);
        HSSFCellStyle dataStyle = getDataStyle(wb);
        for (int i = 0; i < array.size(); i++) {
            HSSFRow titles = sheet.createRow(lineNum);
            int columnNum = 0;
            List objs = (List) array.get(i);
            for (int j = 0; j < objs.size(); j++) {
                Map<String, Object> obj = (Map<String, Object>) objs.get(j);
                int rowspan = (Integer) obj.get("rowspan");
                int colspan = (Integer) obj.get("colspan");
                // space counts columns in this row taken by cells from earlier rows that span down
                // into it. Example: row 0 is [A rowspan 2, B colspan 2], row 1 is [C, D]. A at
                // column 0 adds tuple (0,0,2,1); in row 1, C starts at columnNum 0, A covers row 1
                // from column 0, so space becomes 1 and C lands in column 1, and D then lands in
                // column 2 under B.
                int space = 0;
                // 跳过被上方跨行单元格占用的列
                for (Tuple<Integer, Integer, Integer, Integer> tuple : placeholder) {
                    // Row lineNum must lie strictly inside the span, after its start row; a tuple
                    // shifts only cells at or right of its column, counting columns already
                    // shifted.
                    if (lineNum > tuple.getA() && lineNum < tuple.getA() + tuple.getC()) {
                        if (columnNum + space >= tuple.getB()) {
                            space += tuple.getD();
                        }
                    }
                }
                HSSFCell title = titles.createCell(columnNum + space);
                title.setCellStyle(titleStyle);
                title.setCellValue((String) obj.get("name"));
                // Single cells are not merged; a cell with rowspan 2 and colspan 3 at row 0,
                // column 1 merges rows 0 to 1 and columns 1 to 3.
                if (rowspan > 1 || colspan > 1) {
                    CellRangeAddress cellRangeAddress = new CellRangeAddress(lineNum, lineNum + rowspan - 1, columnNum + space, columnNum + space + colspan - 1);
                    mergedRegion.add(cellRangeAddress);
                }
                // Only cells reaching below their own row need a tuple; a cell spanning columns
                // alone is covered by advancing columnNum by colspan.
                if (rowspan != 1) {
                    Tuple<Integer, Integer, Integer, Integer> tuple = new Tuple<>(lineNum, columnNum + space, rowspan, colspan);
                    placeholder.add(tuple);
                    placeholder.sort(Comparator.comparing(Tuple::getB));
                }
                columnNum += colspan;
            }
            lineNum++;
        }
        // Merging waits until every header cell exists; RegionUtil borders the whole range edge
        // because only the top-left cell carries the title style.
        for (CellRangeAddress cellRangeAddress : mergedRegion) {
            sheet.addMergedRegion(cellRangeAddress);
            RegionUtil.setBorderBottom(BorderStyle.THIN, cellRangeAddress, sheet);
            RegionUtil.setBorderTop(BorderStyle.THIN, cellRangeAddress, sheet);
            RegionUtil.setBorderLeft(BorderStyle.THIN, cellRangeAddress, sheet);
            RegionUtil.setBorderRight(BorderStyle.THIN, cellRangeAddress, sheet);
        }
        // Data rows start right after the last header row. Every cell is stored as text. Rows past
        // the last one an .xls sheet holds are left out, as the export cap leaves out its excess.
        for (List<String> line : data) {
            // lineNum continues after the header rows, so with 2 header rows at most 65,534 data
            // rows fit before the last .xls row index, 65,535.
            if (lineNum > SpreadsheetVersion.EXCEL97.getLastRowIndex()) {
                break;
            }
            HSSFRow rows = sheet.createRow(lineNum);
            // Each row may have its own length; cells fill columns from 0 regardless of the
            // header's width.
            for (int i = 0; i < line.size(); i++) {
                HSSFCell cell = rows.createCell(i);
                cell.setCellStyle(dataStyle);
                cell.setCellType(CellType.STRING);
                cell.setCellValue(line.get(i));
            }
            lineNum++;
        }
        // reset drops the text/csv headers set by responseSetProperties, so the Excel type and the
        // name with .xls appended replace them; the workbook is written only once the whole sheet
        // is built.
        OutputStream os = response.getOutputStream();
        response.reset();
        response.setContentType("application/msexcel;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, utf) + ".xls");
        response.setHeader("Pragma", "public");
        response.setHeader("Cache-Control", "max-age=30");
        wb.write(os);
        os.flush();
        os.close();
    }

    /**
     * 以json格式导出文件
     *
     * @param json
     * @throws IOException
     */
    private void doExportByJson(String json) throws IOException {
        // The JSON text is written as given, UTF-8 encoded, with no BOM and no check that it
        // parses.
        OutputStream os = response.getOutputStream();
        os.write(json.getBytes(utf));
        os.flush();
        os.close();
    }

    /**
     * 导出csv文件
     *
     * @param fileName
     * @param title
     * @param lines
     * @return
     */
    public HttpServletResponse exportFileByCsv(String fileName, String title, List<String> lines) {
        // Returns the same response on success, and null when headers cannot be set or writing
        // throws, including for a null line list.
        try {
            // 设置response的页面属性
            if (!responseSetProperties(fileName)) {
                return null;
            }
            // 通过response保存文件
            doExportByCsv(lines, title);

            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以excel导出文件
     *
     * @param fileName
     * @param title
     * @param lines
     * @return
     */
    public HttpServletResponse exportFileByExcel(String fileName, String title, List<List<String>> lines) {
        // Header parse errors, bad spans and I/O failures all end here as a null return.
        try {
            // 设置response的页面属性
            if (!responseSetProperties(fileName)) {
                return null;
            }
            // 通过response保存文件
            doExportByExcel(lines, title, fileName);

            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以json导出文件
     *
     * @param fileName
     * @param json 文本形式的抽象满足json的数据格式
     * @return
     */
    public HttpServletResponse exportJson(String fileName, String json) {
        // A null json throws inside the writer and comes back as null, with the headers already
        // set left on the response.
        try {
            // 设置response的页面属性
            if (!responseSetProperties(fileName)) {
                return null;
            }
            // 通过response保存文件
            doExportByJson(json);

            return response;
        } catch (Exception e) {
            return null;
        }
    }

}
