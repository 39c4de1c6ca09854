package com.dratevan.rest.model;

/**
 * All values are strings, date_time included, so any date handling must parse it first.
 */
public class Comment {// 分课评论数据模型
    public String comment_content;
    public String commentid;//评论id
    public String member_avatar;//评论者头像图片地址
    public String member_name;//评论者用户名
    public String member_nick;//评论者昵称
    public String date_time;//评论时间
    public String mid;
    public String r_commentid;//被回复者id
    public String rmnick;//被回复者昵称
}
