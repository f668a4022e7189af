/* Stand-in for the framework this service was built on: written from this project's callers. */
package com.ailk.common.json;

import com.alibaba.fastjson.JSON;

public class JSONArray {
    private final Object list;

    private JSONArray(Object list) {
        this.list = list;
    }

    public static JSONArray fromObject(Object object) {
        return new JSONArray(object);
    }

    public String toString() {
        return JSON.toJSONString(list);
    }
}
