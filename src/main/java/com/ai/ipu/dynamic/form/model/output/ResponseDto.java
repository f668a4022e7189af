/*
 * Builds one answer object whose fields are fixed at construction, because the class has no
 * setters. The data constructors chain down to the code-and-message constructor.
 */
package com.ai.ipu.dynamic.form.model.output;

/**
 * 接口统一返回：code 为 "0" 表示成功，其它为失败，message 为说明，data 为数据，total 为分页查询的总数
 */
public class ResponseDto {
    private String code;
    private String message;
    private Object data;
    private Long   total;

    public ResponseDto(Object data) {
        this("0", "成功");
        this.data = data;
    }

    /**
     * Goes through the data constructor, so code is "0" with the success message before total is
     * added. The other constructors leave total null.
     */
    public ResponseDto(Object data, long total) {
        this(data);
        this.total = total;
    }

    public ResponseDto(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public Long getTotal() {
        return total;
    }
}
