/*
 * Holds one node of a characteristic-value tree. The constructor copies the node's id, parent id,
 * value and display value from a CharacteristicValue, and afterwards only the children list can
 * change, through setChildren.
 */
package com.ai.ipu.dynamic.form.model;

import com.ai.ipu.dynamic.form.model.base.CharacteristicValue;

import java.util.List;

/**
 * 特征值树的节点：由特征值构造，children 只在有子节点时才有
 */
public class TreeNode {
    private Long           id;
    private Long           parentId;
    private String         value;
    private String         displayValue;
    /**
     * Null after construction, so any code that walks the tree must check for null before
     * iterating a leaf's children.
     */
    private List<TreeNode> children;

    /**
     * Takes the four fields from the given value as they are and does not copy code, specId, seq
     * or isDefault. A null argument throws NullPointerException.
     */
    public TreeNode(CharacteristicValue characteristicValue) {
        this.id = characteristicValue.getId();
        this.parentId = characteristicValue.getParentId();
        this.value = characteristicValue.getValue();
        this.displayValue = characteristicValue.getDisplayValue();
    }

    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }
}
