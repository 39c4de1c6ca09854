/*
 * Holds one discovery post with no defaults, checks or copies: every one of its thirteen fields is
 * null until its setter runs, and the two list fields are stored and returned as the very objects
 * passed in.
 */
package com.dratevan.rest.model;

import java.util.ArrayList;

/**
 * Bean with private fields and getter/setter pairs only. type "1" is a picture post, "3" a video.
 * photos and thumb are lists of image names; the adapter reads photos without a null check.
 */
public class Discovery {
    /**
     * Without equals or hashCode overrides, two beans with the same aid are still unequal and hash
     * as different keys.
     */
    private String aid;
    /**
     * Kept as text; test it with equals, never ==, which would compare string references.
     */
    private String type;
    private String level;
    private String member_id;
    private String member_nick;
    private String member_avatar;
    private String date;
    private String content;
    /**
     * Unlike HuaTi's hits, this has no "0" default, so callers that show it must allow null.
     */
    private String hits;
    /**
     * video and muho_video are separate fields; setting one leaves the other unchanged.
     */
    private String video;
    private String muho_video;
    /**
     * The list passed to setPhotos is kept as is, so later edits to that list, or to the one
     * getPhotos returns, change this post.
     */
    private ArrayList<String> photos;
    /**
     * Independent of photos; nothing here keeps the two lists the same length.
     */
    private ArrayList<String> thumb;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_nick() {
        return member_nick;
    }

    public void setMember_nick(String member_nick) {
        this.member_nick = member_nick;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMuho_video() {
        return muho_video;
    }

    public void setMuho_video(String muho_video) {
        this.muho_video = muho_video;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getThumb() {
        return thumb;
    }

    public void setThumb(ArrayList<String> thumb) {
        this.thumb = thumb;
    }
}
