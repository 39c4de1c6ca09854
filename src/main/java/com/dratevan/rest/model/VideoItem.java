package com.dratevan.rest.model;

public class VideoItem {//三级列表用到的数据模型参数
    public String vid;//视频id
    public String pid;//父类id
    public String ttid;//三级标签id
    public String video_title;//视频标题
    public String video_thumb4;//视频缩略图小图模型
    public String video_time;//视频时长
    public String video_hit_counts;//视频点击数
    public String video_update_time;//视频更新时间
    /**
     * video_season is a String; parse it before ordering, since "10" sorts before "9" as text.
     */
    public String video_season;//该视频属于哪一集
    public String status;
    //vvip,svip可看
}
