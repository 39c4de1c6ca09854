package com.dratevan.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * path is a List while path_jt is an ArrayList; both stay null until assigned.
 */
public class ExploreModel {//发布广场数据类
    public String gid;
    public String content;//发表内容
    public String date;//发表日期
    public List<String> path;//发表内容图片id集合
    public String is_active;//是否精华
    public String is_praise;//是否点赞
    public String comment_counts;//评论总数
    public String praise_counts;//点赞总数
    public ArrayList<String> path_jt;//视频封面图
}
