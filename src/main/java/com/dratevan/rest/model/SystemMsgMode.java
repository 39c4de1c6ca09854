/*
 * Public-field record of one system message: id, sender, content, time and read flag.
 */
package com.dratevan.rest.model;

public class SystemMsgMode {//系统消息数据模型
    public String sid;
    public String sender;//发送人名称
    public String content;
    public String datetime;
    public String is_read;
}
