/*
 * Turns page query results and module specs into downloadable files. exportExcel and exportCsv
 * follow one path: the page is loaded by code, its render-type "1" elements are fetched and sorted
 * by seq, and each element's first characteristic use names the row-map key that fills that
 * column. The resulting strings go to ExportExcelUtils or ExportCsvUtils along with the response.
 * exportJson instead walks each spec's characteristics and relations into a nested map list,
 * serializes it with fastjson and writes it through ExportJsonUtils. A false return from any
 * writer is reported through IpuUtility.errorCode with 502, 501 or 503.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.dynamic.form.model.base.ChaSpecRel;
import com.ai.ipu.dynamic.form.model.base.Characteristic;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.PageElementRender;
import com.ai.ipu.dynamic.form.model.base.Spec;
import com.ai.ipu.dynamic.form.util.ExportCsvUtils;
import com.ai.ipu.dynamic.form.util.ExportExcelUtils;
import com.ai.ipu.dynamic.form.util.ExportJsonUtils;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExportService {

    /**
     * Resolves the page by code, which supplies its id and view model to both tabular exports.
     */
    @Autowired
    PageService pageService;

    /**
     * Supplies the column elements (render type "1") that decide which values are exported and in
     * what order.
     */
    @Autowired
    PageElementRenderService pageElementRenderService;


    /**
     * 导出Excel格式
     * @param name  型号名称
     * @param pageCode   页面编码
     * @param result   查询结果
     * @param response  Servlet响应
     * @throws Exception
     */
    public void exportExcel(String name,String pageCode,List<Map<String, Object>> result, HttpServletResponse response) throws Exception {

        // A null result list is reported as error code 104 before any page lookup.
        if (result == null) {
            IpuUtility.errorCode("104");
        }

        Page page = pageService.getPage(pageCode);
        // Render type "1" selects the elements shown as result columns. Each one needs at least
        // one characteristic use, since get(0) is read for every column.
        List<PageElementRender> resultRows = pageElementRenderService.getPageElementRendersByPageIdAndRenderType(page.getId(), "1");

        // The timestamp suffix keeps repeated exports distinct. For example, a name "Order"
        // exported at 09:05:30 gives "Order导出结果_<day>_090530". No extension is added here, unlike
        // the CSV path.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        StringBuilder fileName = new StringBuilder().append(name).append("导出结果").append("_").append(date);

        StringBuilder title;
        // Sorting before both the title and the rows keeps header cells and data cells in the same
        // column order.
        resultRows.sort(Comparator.comparing(PageElementRender::getSeq));
        // A non-empty header on the view model is passed through unchanged, so it must already be
        // in the layout format the Excel writer reads.
        if (page.getViewModel().getHeader() != null && !"".equals(page.getViewModel().getHeader())) {
            title = new StringBuilder(page.getViewModel().getHeader());
        } else {
            // With no header, a single header row is generated with one one-by-one cell per
            // column. For example, a column labelled Name gives "[[{'colspan':1,'rowspan':1,
            // 'name':'Name'}]]".
            title = new StringBuilder("[[");
            for (PageElementRender column : resultRows) {
                title.append("{'colspan':1,'rowspan':1, 'name':'").append(column.getLabel()).append("'}");
            }
            title.append("]]");
        }

        List<List<String>> data = new ArrayList<>();
        for (Map<String, Object> line : result) {
            List<String> lineData = new ArrayList<>();
            for (PageElementRender column : resultRows) {
                // Missing or null values become empty strings, so every row has exactly one cell
                // per column.
                if (line.get(column.getViewModelCharacteristicUse().get(0).getMappingField()) != null) {
                    lineData.add(line.get(column.getViewModelCharacteristicUse().get(0).getMappingField()).toString());
                } else {
                    lineData.add("");
                }
            }
            data.add(lineData);
        }

        if (!ExportExcelUtils.exportFile(fileName.toString(), title.toString(), data, ExportExcelUtils.maxNumber, response)) {
            IpuUtility.errorCode("502");
        }
    }

    /**
     * 导出CSV格式
     * @param name 型号名称
     * @param pageCode 页面编码
     * @param result 待导出数据
     * @param response Servlet响应
     * @throws Exception
     */
    public void exportCsv(String name,String pageCode,List<Map<String, Object>> result, HttpServletResponse response) throws Exception {

        if (result == null) {
            IpuUtility.errorCode("104");
        }

        Page page = pageService.getPage(pageCode);
        List<PageElementRender> resultRows = pageElementRenderService.getPageElementRendersByPageIdAndRenderType(page.getId(), "1");

        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The CSV file name carries the .csv extension itself, while the Excel name is built
        // without one.
        StringBuilder fileName = new StringBuilder().append(name).append("导出结果").append("_").append(date).append(".csv");

        StringBuilder title;
        resultRows.sort(Comparator.comparing(PageElementRender::getSeq));
        // The header starts empty and is filled only while the first row is processed.
        title = new StringBuilder();

        List<String> data = new ArrayList<>();
        for (Map<String, Object> line : result) {
            StringBuilder lineData = new StringBuilder();
            for (PageElementRender column : resultRows) {
                // data is empty only during the first row, so the labels are joined once,
                // separated by pipes. With columns A and B the title becomes "A|B". An empty
                // result leaves the title empty.
                if (data.isEmpty()) {
                    title.append("".equals(title.toString()) ? "" : "|").append(column.getLabel());
                }
                // An identity comparison with the first sorted column decides whether a leading
                // "|" is needed. For a row {a=1} over columns a and b, the line is "1|", because
                // Objects.toString renders the null value as empty.
                if (column == resultRows.get(0)) {
                    lineData.append(Objects.toString(line.get(column.getViewModelCharacteristicUse().get(0).getMappingField()), ""));
                } else {
                    lineData.append("|").append(Objects.toString(line.get(column.getViewModelCharacteristicUse().get(0).getMappingField()), ""));
                }
            }
            data.add(lineData.toString());
        }

        if (!ExportCsvUtils.exportFile(fileName.toString(), title.toString(), data, ExportCsvUtils.maxNumber, response)) {
            IpuUtility.errorCode("501");
        }
    }

    /**
     * 导出json
     * @param module 导出型号模块
     * @param specs 导出型号下的指标
     * @param response Servlet响应
     */
    public void exportJson(Module module, List<Spec> specs, HttpServletResponse response) {
        // The module name is used only for the file name, e.g. "Device.json".
        StringBuilder fileName = new StringBuilder().append(module.getName()).append(".json");
        Map<String, Object> obj = new HashMap<>();
        obj.put("NAME", module.getName());

        List<Map<String, Object>> list = new ArrayList<>();
        for (Spec spec : specs) {
            Map<String, Object> map = new HashMap<>();
            map.put("NAME", spec.getSpecCode());
            // A spec with SQL is exported as that SQL alone. Otherwise its tables, fields and
            // links are described.
            if (spec.getSql() == null || "".equals(spec.getSql())) {
                // Maps each table name to its table index, so that relation links can refer to
                // tables by index.
                Map<String, Integer> tables = new HashMap<>();

                List<Map<String, Object>> bcLinks = new ArrayList<>();
                List<Map<String, Object>> fields = new ArrayList<>();
                for (Characteristic characteristic : spec.getCharacteristics()) {
                    // A table is registered the first time its index appears, giving one BC_TABLE
                    // entry per index. For example, characteristics on t1 (index 1) and t2 (index
                    // 2) give BC_TABLE1=t1 and BC_TABLE2=t2.
                    if (!tables.containsValue(characteristic.getTableIndex())) {
                        tables.put(characteristic.getTableName(), characteristic.getTableIndex());
                        map.put("BC_TABLE"+characteristic.getTableIndex(), characteristic.getTableName());
                    }
                    Map<String, Object> field = new HashMap<>();
                    field.put("NAME", characteristic.getCode());
                    field.put("SRC_COLUMN", characteristic.getColumnName());
                    field.put("TABLE_IDX", characteristic.getTableIndex());
                    fields.add(field);

                    // A characteristic with a non-empty value also becomes a link that compares
                    // its column against that value, using the characteristic's operator.
                    if (characteristic.getValue() != null && !"".equals(characteristic.getValue())) {
                        Map<String, Object> bcLink = new HashMap<>();
                        bcLink.put("LINK_TYPE", characteristic.getOperator());
                        bcLink.put("SRC_COLUMN", characteristic.getColumnName());
                        bcLink.put("SRC_IDX", characteristic.getTableIndex());
                        bcLink.put("VALUE", characteristic.getValue());
                        bcLinks.add(bcLink);
                    }
                }
                map.put("FIELD", fields);

                // Each relation becomes a column-to-column link. Both indexes are looked up by
                // table name in tables, so a table that no characteristic used gets a null index.
                for (ChaSpecRel chaSpecRel : spec.getChaSpecRels()) {
                    Map<String, Object> bcLink = new HashMap<>();
                    bcLink.put("DST_COLUMN",  chaSpecRel.getRelColumnName());
                    bcLink.put("DST_IDX", tables.get(chaSpecRel.getRelTableName()));
                    bcLink.put("LINK_TYPE", chaSpecRel.getRelType());
                    bcLink.put("SRC_COLUMN", chaSpecRel.getColumnName());
                    bcLink.put("SRC_IDX", tables.get(chaSpecRel.getTableName()));
                    bcLinks.add(bcLink);
                }
                // BC_LINK is left out, rather than written as an empty list, when a spec has
                // neither valued characteristics nor relations.
                if (!bcLinks.isEmpty()) {
                    map.put("BC_LINK", bcLinks);
                }
            } else {
                map.put("SQL", spec.getSql());
            }
            list.add(map);
        }

        // Only the spec list is serialized, with one object per spec in the order given.
        String json = JSON.toJSONString(list);
        if (!ExportJsonUtils.exportFile(fileName.toString(), json, response)) {
            IpuUtility.errorCode("503");
        }
    }

}
