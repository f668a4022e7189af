/*
 * Runs create, read, update and delete statements against the single business table behind a form
 * page. Each public method resolves the page by code, then its module. The module's database id
 * selects the "business_" data source for both the DAO and the TableManager metadata. Write paths
 * build SQL text with the ipu statement builders, quoting values inline and taking primary keys
 * from the table metadata. List and count queries instead keep values as #{} placeholders bound
 * from attrs by the DAO, with columns chosen from the view model's non-result characteristics.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.database.dao.IpuDaoManager;
import com.ai.ipu.database.entity.ColumnEntity;
import com.ai.ipu.database.entity.TableEntity;
import com.ai.ipu.database.uitl.TableManager;
import com.ai.ipu.dynamic.form.dao.BusinessEntityDao;
import com.ai.ipu.dynamic.form.model.base.Module;
import com.ai.ipu.dynamic.form.model.base.Page;
import com.ai.ipu.dynamic.form.model.base.PageElementDef;
import com.ai.ipu.dynamic.form.model.base.ViewModelCharacteristic;
import com.ai.ipu.dynamic.form.model.base.ViewModelDataSource;
import com.ai.ipu.sql.parse.statement.Delete;
import com.ai.ipu.sql.parse.statement.Insert;
import com.ai.ipu.sql.parse.statement.Select;
import com.ai.ipu.sql.parse.statement.Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 表模型单表操作查询 **/
@Service
public class FormFor1NFService {

    @Autowired
    PageService pageService;

    @Autowired
    ModuleService moduleService;

    @Autowired
    ViewModelDataSourceService viewModelDataSourceService;

    @Autowired
    ViewModelCharacteristicService viewModelCharacteristicService;

    @Autowired
    PageElementDefService pageElementDefService;

    /** 获得数据库访问的Dao **/
    private BusinessEntityDao getDao(Module module) throws Exception {
        // A new DAO is requested on each call, keyed by the module's database, so each module can
        // point at its own business database.
        return IpuDaoManager.takeDao(BusinessEntityDao.class, "business_" + module.getDatabaseId());
    }

    /** 将值转为SQL字符串字面量，单引号转义 **/
    private static String quote(Object value) {
        // Every value is rendered as a string literal with embedded quotes doubled. O'Neil becomes
        // 'O''Neil', the number 5 becomes '5', and null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    FormFor1NFService() {

    }

    /** 表单删除 **/
    public int formDelete(String pageCode, Map<String, Object> attrs) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        // The page's data source expression is used directly as the table name.
        String tableName = page.getViewModelDataSource().getExpression();
        // 获取主键
        TableEntity tableEntity = TableManager.takeTableEntity("business_" + module.getDatabaseId(), tableName);
        String[] primaryKeys = tableEntity.getPrimaryKeys();
        // 封装sql
        Delete delete = new Delete(tableName).where("1=1");
        for(String primaryKey:primaryKeys){
            // Every primary key needs a non-null value in attrs; a missing one is reported as
            // error 101 with the key name. For example, keys [ID] with attrs {NAME=x} report ID.
            if(attrs.get(primaryKey)!=null){
                delete.and(primaryKey+"= "+quote(attrs.get(primaryKey)));
            }else{
                IpuUtility.errorCode("101", new String[]{primaryKey});
            }
        }
        return businessEntityDao.formDelete(delete.getSql());
    }

    /** 表单修改 **/
    public int formUpdate(String pageCode, Map<String, Object> attrs) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        String tableName = page.getViewModelDataSource().getExpression();
        // 获取主键
        TableEntity tableEntity = TableManager.takeTableEntity("business_" + module.getDatabaseId(), tableName);
        String[] primaryKeys = tableEntity.getPrimaryKeys();
        // The column metadata decides which attrs keys are written.
        Map<String, ColumnEntity> columns = tableEntity.getColumns();
        Update update = new Update(tableName);
        // 修改字段
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            // Keys that are not columns of the table are skipped, so extra form fields never reach
            // the SQL. Primary key columns present in attrs are also set, to their own values.
            if (!columns.containsKey(entry.getKey())) {
                continue;
            }
            update.addColumn(entry.getKey(),quote(entry.getValue()));
        }
        // 主键条件
        update.where("1=1");
        // The key conditions follow the SET list and are built the same way as in formDelete, each
        // appended after the "1=1" seed.
        for(String primaryKey:primaryKeys){
            if(attrs.get(primaryKey)!=null){
                update.and(primaryKey+"= "+quote(attrs.get(primaryKey)));
            }else{
                IpuUtility.errorCode("101", new String[]{primaryKey});
            }
        }

        return businessEntityDao.formUpdate(update.getSql());
    }

    /** 表单新增 **/
    public int formInsert(String pageCode, Map<String, Object> attrs) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        String tableName = page.getViewModelDataSource().getExpression();
        TableEntity tableEntity = TableManager.takeTableEntity("business_" + module.getDatabaseId(), tableName);
        Map<String, ColumnEntity> columns = tableEntity.getColumns();
        Insert insert = new Insert(tableName);
        // 添加字段
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            // Only attrs keys that are table columns become inserted columns. Any column missing
            // from attrs is left to the database.
            if (!columns.containsKey(entry.getKey())) {
                continue;
            }
            insert.addColumn(entry.getKey(),quote(entry.getValue()));
        }
        // Unlike update and delete, insert makes no primary key check.
        return businessEntityDao.formInsert(insert.getSql());

    }

    /** 单表查询 **/
    public Map<String, Object> getResult(String pageCode, Map<String, Object> attrs) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);

        String tableName = page.getViewModelDataSource().getExpression();
        Select select = new Select(tableName);
        // The statement has no conditions of its own; attrs goes to the DAO together with the SQL.
        select.where("1 = 1");
        return businessEntityDao.formSelectOne(select.getSql(), attrs);
    }

    /**
     * Builds a paged query over the view model's data source. It filters only on attrs keys that
     * match the mapping field of a non-result characteristic.
     */
    public List<Map<String, Object>> getResults(String pageCode, Map<String, Object> attrs, int pageNumber, int pageSize) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        Long queryId = page.getViewModel().getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService.getViewModelDataSourceByViewModelId(queryId);
        // A view model without a data source is reported as error 102 with the view model id.
        if (viewModelDataSource == null) {
            IpuUtility.errorCode("102", new String[]{String.valueOf(queryId)});
        }
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicService.getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, false);
        Map<String, String> input = new HashMap<>();
        Select select = new Select(viewModelDataSource.getExpression());
        for(ViewModelCharacteristic viewModelCharacteristic:viewModelCharacteristics){
            // Render type "0" picks the input element. Its code becomes the value for that mapping
            // field in input, which is passed to the DAO.
            PageElementDef pageElementDef = pageElementDefService.getElementByViewModelChaIdAndRenderType(viewModelCharacteristic.getId(), "0");
            input.put(viewModelCharacteristic.getMappingField(), pageElementDef.getCode());
            // Every non-result characteristic also becomes a selected column.
            select.addColumn(viewModelCharacteristic.getMappingField());
        }
        // 生成sql
        select.where("1 = 1");
        // The "1 = 1" condition acts as a marker where the built filter is substituted below.
        String sql = select.getSql(false);
        // 拼装条件
        StringBuilder where = new StringBuilder();
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            // Filters on unknown keys are dropped, so only mapping fields can appear in the
            // condition text. Values stay in attrs and are referenced as #{key}. For example,
            // attrs {NAME=x, foo=y}, where only NAME is a mapping field, gives "NAME=#{NAME}".
            if (!input.containsKey(entry.getKey())) {
                continue;
            }
            if(!"".equals(where.toString())){
                where.append(" and ");
            }
            where.append(entry.getKey()+"="+"#{"+entry.getKey()+"}");
        }
        // With no matching filters the marker is put back, so the WHERE clause stays valid.
        if ("".equals(where.toString())) {
            where.append("1 = 1");
        }
        // The regex accepts any spacing around "=" and replaces every occurrence in the generated
        // SQL.
        sql = sql.replaceAll("1\\s*=\\s*1", where.toString());
        // pageNumber and pageSize arrive in that order but are passed to the DAO as pageSize, then
        // pageNumber.
        return businessEntityDao.formSelect(sql, input, attrs, pageSize, pageNumber);
    }

    /**
     * Repeats the query building of getResults step for step, so the count uses the same filters
     * as the paged list; a change to either must be mirrored in the other.
     */
    public long getResultsNumber(String pageCode, Map<String, Object> attrs) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        Long queryId = page.getViewModel().getId();
        ViewModelDataSource viewModelDataSource = viewModelDataSourceService.getViewModelDataSourceByViewModelId(queryId);
        if (viewModelDataSource == null) {
            IpuUtility.errorCode("102", new String[]{String.valueOf(queryId)});
        }
        List<ViewModelCharacteristic> viewModelCharacteristics = viewModelCharacteristicService.getViewModelCharacteristicsByViewModelIdAndIsResult(queryId, false);
        Map<String, String> input = new HashMap<>();
        Select select = new Select(viewModelDataSource.getExpression());
        for(ViewModelCharacteristic viewModelCharacteristic:viewModelCharacteristics){
            PageElementDef pageElementDef = pageElementDefService.getElementByViewModelChaIdAndRenderType(viewModelCharacteristic.getId(), "0");
            input.put(viewModelCharacteristic.getMappingField(), pageElementDef.getCode());
            select.addColumn(viewModelCharacteristic.getMappingField());
        }
        // 生成sql
        select.where("1 = 1");
        String sql = select.getSql(false);
        // 拼装条件
        StringBuilder where = new StringBuilder();
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            if (!input.containsKey(entry.getKey())) {
                continue;
            }
            if(!"".equals(where.toString())){
                where.append(" and ");
            }
            where.append(entry.getKey()+"="+"#{"+entry.getKey()+"}");
        }
        if ("".equals(where.toString())) {
            where.append("1 = 1");
        }
        sql = sql.replaceAll("1\\s*=\\s*1", where.toString());
        return businessEntityDao.getTotalNumber(sql, input, attrs);
    }

    /** 获取主键 **/
    public List<ColumnEntity> getPrimaryKey(String pageCode) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        String tableName = page.getViewModelDataSource().getExpression();
        // 获取主键
        TableEntity tableEntity = TableManager.takeTableEntity("business_" + module.getDatabaseId(), tableName);
        String[] primaryKeyNames = tableEntity.getPrimaryKeys();
        List<ColumnEntity> list = new ArrayList<>();
        // The list follows the key order from the metadata. A key name with no column entry adds
        // null.
        for(int i=0;i<primaryKeyNames.length;i++){
            String primaryKeyName = primaryKeyNames[i];
            ColumnEntity primaryKey = tableEntity.getColumns().get(primaryKeyName);
            list.add(primaryKey);
        }
        return list;

    }

    /** 获取表的字段信息 **/
    public List<Map<String,Object>> getRows(String tableName,Long moduleId) throws Exception {
        // Unlike the page-based methods, here the caller names the table, and only the module is
        // resolved.
        Module module = moduleService.getModuleById(moduleId);
        TableEntity tableEntity = TableManager.takeTableEntity("business_" + module.getDatabaseId(), tableName);
        Map<String,ColumnEntity> map = tableEntity.getColumns();
        List<Map<String,Object>> list = new ArrayList<>();
        // Adds one map per column with the keys columnName, columnNameType, columnSize,
        // isNullable, isKey and comment, in the iteration order of the metadata map.
        for (Map.Entry<String, ColumnEntity> entry : map.entrySet()) {
            Map<String,Object> result = new HashMap<>();
            result.put("columnName",entry.getKey());
            result.put("columnNameType",entry.getValue().getTypeName());
            result.put("columnSize",entry.getValue().getSize());
            result.put("isNullable",entry.getValue().isNullable());
            result.put("isKey",entry.getValue().isKey());
            result.put("comment",entry.getValue().getComment());
            list.add(result);
        }
        return list;
    }

    /**
     * Resolves the page's module only to pick the business DAO. The key value comes from that DAO
     * without any table name.
     */
    public Object getPrimaryKeyValue(String pageCode) throws Exception {
        Page page = pageService.getPage(pageCode);
        Long moduleId = page.getModuleId();
        Module module = moduleService.getModuleById(moduleId);
        BusinessEntityDao businessEntityDao = getDao(module);
        return businessEntityDao.getPrimaryKeyValue();
    }
}
