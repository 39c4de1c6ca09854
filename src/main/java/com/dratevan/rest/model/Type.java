/*
 * Serializable tag record with id, name, timestamps, an owner object and an isMy flag that
 * defaults to false.
 */
package com.dratevan.rest.model;

import java.io.Serializable;
import java.util.Date;

public class Type implements Serializable {//	知识点对象类
    private static final long serialVersionUID = 1L;

    public String _id;//知识点id
    public String name;//知识点名称
    public String create_time;//创建时间
    public Date update_time;
    public Object user;
    public int __v;
    public boolean isMy;//是否是我的标签，如果是全部中的，那么就没有关闭按钮

}
