/*
 * Holds a left and a right video side by side, each with image, title, time and an int count, plus
 * a type string.
 */
package com.dratevan.rest.model;

public class Recommend {//推荐视频数据模型

    //左边视频Thumbnail图url
    public String leftImage;
    public String leftTitle;
    public String leftTime;
    //右边
    public String rightImage;
    public String rightTitle;
    public String rightTime;
    public int leftCount;
    public int rightCount;

    public String type;
}
