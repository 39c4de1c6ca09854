package com.dratevan.rest.model;

/**
 * Same fields as FoundPinLunMode minus subject; all strings.
 */
public class MyPinLunData {//我的评论数据模型
    public String comment_content;//互动内容
    public String gcid;//互动id
    public String member_avatar;//用户头像
    public String member_nick;//用户昵称
}
