package com.dratevan.rest.model;

/**
 * Five string fields and no constructor; unset fields stay null.
 */
public class FoundPinLunMode {//相关分课评论
    public String subject;
    public String comment_content;//评论内容
    public String gcid;//评论id
    public String member_avatar;//用户头像
    public String member_nick;//用户昵称
}
