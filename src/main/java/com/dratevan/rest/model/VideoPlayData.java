/*
 * Serializable playback state: url and title default to empty strings, alongside an int progress,
 * an index and the owning Lession.
 */
package com.dratevan.rest.model;

import java.io.Serializable;

public class VideoPlayData implements Serializable {//视频播放数据模型
    private static final long serialVersionUID = 1L;

    public String url = "";
    public String title = "";
    public int progress;
    public int index;
    public Lession lession;

    public VideoPlayData() {
    }

    /**
     * Argument order differs from field order: the Lession comes before index.
     */
    public VideoPlayData(String url, String title, int progress,
                         Lession l, int index) {
        this.url = url;
        this.title = title;
        this.progress = progress;
        this.lession = l;
        this.index = index;
    }
}
