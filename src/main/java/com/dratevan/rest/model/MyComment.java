package com.dratevan.rest.model;

/**
 * Same fields as MyCommentMode; date_time stays an unparsed string.
 */
public class MyComment {//我的评论页面数据模型
    public String video_title;//视频标题
    public String vid;//视频id
    public String date_time;//评论时间
    public String comment_content;//回复内容
}
