package com.dratevan.rest.model;

/**
 * Every field, even is_read and the oid type code, is a String, so checks against 1, 2 or 3 must
 * compare text.
 */
public class BoxMode {//收件箱数据模型
    public String sender;//发送人id
    public String rid;
    public String vid;
    public String mid;

    public String member_avatar;//发送者头像图片
    public String member_name;//发送者昵称
    public String iid;//消息id
    public String oid;//类型 1 信息 2 视频 3资讯等
    public String subject;
    public String content;
    public String datetime;
    public String is_read;
    public String r_member_avatar;//被回复人头像图片
    public String r_member_name;//被回复人昵称
    public String r_comment_content;//被回复评论内容
    public String reply;//回复私信内容
    public String sid;
    public String type;
}
