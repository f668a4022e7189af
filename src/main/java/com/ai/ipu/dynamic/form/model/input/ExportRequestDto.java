package com.ai.ipu.dynamic.form.model.input;

/** The query of a BusinessRequestDto, with the name of the file to export it to. */
public class ExportRequestDto extends BusinessRequestDto {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
