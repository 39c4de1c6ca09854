/*
 * Groups a secondary tag's name with its list of VideoItem entries.
 */
package com.dratevan.rest.model;

import java.util.List;

public class TeachListVideo {//视频教程二级标签列表数据模型
    public String type_name;//二级标签名称
    public List<VideoItem> list;//视频对象集合
}
