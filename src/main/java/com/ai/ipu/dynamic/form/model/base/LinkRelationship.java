/*
 * A mutable pair of two Long ids, left and right, each null until set.
 */
package com.ai.ipu.dynamic.form.model.base;

public class LinkRelationship {
    private Long left;
    private Long right;

    public Long getLeft() {
        return left;
    }

    public void setLeft(Long left) {
        this.left = left;
    }

    public Long getRight() {
        return right;
    }

    public void setRight(Long right) {
        this.right = right;
    }
}
