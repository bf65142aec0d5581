/*
 * Holds one area row. The name is set through setAreaName but read through getName, and parentId
 * has a setter but no getter in this class.
 */
package com.unicom.wopay.withdraw.bean;

/**
 * One row of the local area table (tb_area): a province (parent "0") or a city under a province.
 */
public class AreaEntry {
    private String id;
    private String name;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setAreaName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
