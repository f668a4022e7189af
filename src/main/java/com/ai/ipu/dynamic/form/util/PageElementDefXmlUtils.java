/*
 * Loads a page element definition XML from the classpath once into a shared instance and answers,
 * per control type, the validation rules (operator and value pairs) defined for it, falling back
 * to a default entry.
 */
package com.ai.ipu.dynamic.form.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PageElementDefXmlUtils {

    private final static PageElementDefXmlUtils pageElementDefXmlUtils = new PageElementDefXmlUtils();

    /**
     * Stays null when the resource is missing or unparsable, since the constructor only prints the
     * exception.
     */
    private Document document = null;

    private PageElementDefXmlUtils() {
        try (InputStream in = this.getClass().getResourceAsStream("/page-element-def.xml")) {
            SAXReader sr = new SAXReader();
            document = sr.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PageElementDefXmlUtils getInstance() {
        return pageElementDefXmlUtils;
    }

    /**
     * 根据控件名称获取该控件的校验规则
     *
     * @param elementName 控件名称
     * @return
     */
    public List<Map<String, String>> getExpressionByElementName(String elementName) {
        Element element = null;
        // 含单引号的名称无法安全拼入XPath，按未找到处理
        if (elementName == null || elementName.indexOf('\'') < 0) {
            element = (Element) document.selectSingleNode("/elements/element[@type='" + elementName + "']");
        }
        if (element == null) {
            // Unmatched or rejected names use the element typed 'defualt'; that entry and its
            // expressions child must exist for the next line to work.
            element = (Element) document.selectSingleNode("/elements/element[@type='defualt']");
        }
        List<Element> expressions = element.element("expressions").elements();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Element expression : expressions) {
            Map map = new HashMap();
            map.put("operator", expression.valueOf("@operator"));
            map.put("value", expression.valueOf("@value"));
            list.add(map);
        }
        return list;
    }
}
