/*
 * Serializable name and path pair listed under a course; Lession joins these names into one
 * string.
 */
package com.dratevan.rest.model;

import java.io.Serializable;

public class Resource implements Serializable {//课程的子资源类
    private static final long serialVersionUID = 1L;

    public String name;
    public String path;

    public Resource() {
    }

}
