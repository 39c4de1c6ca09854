/*
 * Serializable course record whose resource list can be rendered as one newline-joined string of
 * resource names.
 */
package com.dratevan.rest.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Lession implements Serializable {//课程对象类
    private static final long serialVersionUID = 1L;

    public String _id;//课程id
    public String lessionname;//课程名称
    public String img;//课程封面
    public List<Resource> res;//课程下的资源
    public String create_time;
    public Date update_time;
    public String desc;
    public String typeid;
    public Object user;
    public int __v;
    public boolean isMy;//是否是我的课程，如果是我的课程上面有关闭按钮

    /**
     * Appends each non-null resource's name plus a newline, so resources "a" and "b" give "a\nb\n"
     * with a trailing newline. A null list gives "", and a null name appends "null".
     */
    public String getSubLessionStr() {
        if (res != null) {
            StringBuffer names = new StringBuffer();
            for (Resource r : res) {
                if (r != null) {
                    names.append(r.name).append("\n");
                }
            }
            return names.toString();
        } else {
            return "";
        }
    }
}
