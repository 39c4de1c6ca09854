/*
 * Serializable video detail record. Praise and comment counts are ints, while hit and collect
 * counts stay strings. It declares no serialVersionUID, so the runtime computes one from the class
 * shape.
 */
package com.dratevan.rest.model;

import java.io.Serializable;

public class VideoDetail implements Serializable {//视频详情数据模型

    public String vid;//视频id
    public String video_title;//视频标题
    public String video_thumb3;//缩略图大图地址
    public String video_thumb4;//缩略图小图地址
    public String category_en_name;//英文名称
    public String video_time;//视频的时长
    public String video_update_time;
    public String video_hit_counts;//视频的点击次数
    public int video_praise_counts;//视频点赞次数
    public int comment_counts;//视频评论次数
    public String video_collect_counts;//视频收藏次数
    public String video_introduction;//视频内容描述
    public String video_path;//视频地址
    public String status;
    //vvip,svip可看

    public VideoDetail(String vid, String video_title, String path,
                       String thumb4) {
        // Fills only id, title, path and thumbnail; all other strings stay null and both int
        // counts stay 0.
        this.vid = vid;
        this.video_title = video_title;
        this.video_path = path;
        this.video_thumb4 = thumb4;
    }

    public VideoDetail() {

    }
}
