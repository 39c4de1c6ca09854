package com.dratevan.rest.model;

public class PinLunMode {//发布广场评论数据模型
    public String comment_content;
    public String member_avatar;//评论者头像图片地址
    public String member_nick;//评论者昵称
    public String datetime;//评论时间
    public String gcid;//发帖id
    public String rmnick;//被回复者昵称
    public String gid;//发帖详情id
    public String r_gcid;//被回复者id
    public String mid;
    /**
     * good_counts is a String; parse it before numeric use, since "10" sorts before "9" as text.
     */
    public String good_counts;
    public String member_name;
}
