/*
 * A mutable bean for a page in a module, with the page's code and name and the app and module
 * names as text. It also holds its ViewModel and its ViewModelDataSource as nested objects.
 */
package com.ai.ipu.dynamic.form.model.base;

public class Page {
    private Long                id;
    /**
     * Only the module is kept as a number. appName and moduleName are plain strings that this
     * class does not tie to moduleId.
     */
    private Long                moduleId;
    /**
     * Separate from id; nothing here checks that it is unique.
     */
    private String              code;
    private String              name;
    private String              appName;
    private String              moduleName;
    /**
     * The setter stores the given object itself, so later changes to that object show through the
     * page.
     */
    private ViewModel           viewModel;
    private ViewModelDataSource viewModelDataSource;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ViewModelDataSource getViewModelDataSource() {
        return viewModelDataSource;
    }

    public void setViewModelDataSource(ViewModelDataSource viewModelDataSource) {
        this.viewModelDataSource = viewModelDataSource;
    }
}
