package com.dratevan.rest.model;

public class Category {//全部分课类型模型
    public String cid;
    public String category_en_name;//英文名称
    public String category_name;//中文名称
    public String subclassification;//子分类
    public String level;//分类，大大类为1，大类为2
    public String parent_cid;//父分类，为0时则为父分类
    public String type_name;//中文名称 第三级名称
    public String ttid;//第三类标签id
    public String type_en_name;//英文名称 第三级名称

    /**
     * Builds a light entry with only cid and category_name; level, parent_cid and the third-level
     * fields stay null.
     */
    public Category(String cid, String category_name) {
        this.cid = cid;
        this.category_name = category_name;
    }

    public Category() {
    }
}
