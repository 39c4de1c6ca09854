/*
 * Holds the id and name of a message's sender as strings.
 */
package com.dratevan.rest.model;

public class FromUser {//消息来源人数据模型
    public String userid;
    public String username;
}
