package com.dratevan.rest.model;

import java.util.ArrayList;
import java.util.List;

public class ExplorePl {//发布广场数据模型
    public String content;//发表内容
    /**
     * is_praise is an int here, unlike the String in ExploreModel; when unset it reads 0.
     */
    public int is_praise;//是否点赞
    public String praise_counts;//点赞总数
    public String comment_counts;//评论总数
    public String date;//发表日期
    public String gid;
    public String is_active;//是否精华
    public List<String> path_jt;//视频封面图
    public ArrayList<String> path;//发表内容图片id集合
}
