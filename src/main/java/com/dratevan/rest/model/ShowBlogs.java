/*
 * Holds one blog post as read from the server: scalar values as strings, the images as two lists,
 * and the like state nested as a LikeInfo. Nothing pairs photos2 with thumbs2 or checks that their
 * sizes match, so indexing one list by a position in the other holds only when both arrive in
 * step. The lists are stored and returned by reference, so a caller's changes to a returned list
 * show up in this object.
 */
package com.dratevan.rest.model;

import java.util.ArrayList;

/**
 * Bean with private fields and getter/setter pairs only. stype "1" is a picture post, "3" a
 * video; photos2 and thumbs2 are image names relative to the image host.
 */
public class ShowBlogs {
    private String bid;
    private String mpid;
    private String author;
    /**
     * Compared as text; values other than "1" and "3" are stored unchanged.
     */
    private String stype;
    private String title;
    private String content;
    private String date;
    private String level;
    private String member_nick;
    private String member_avatar;
    /**
     * One of three separate video strings; nothing here chooses between them or keeps them
     * consistent.
     */
    private String video;
    private String video_url;
    private String muho_video;
    /**
     * Null until set: it is not initialised to an empty list, so callers must check for null
     * before iterating.
     */
    private ArrayList<String> photos2;
    private ArrayList<String> thumbs2;
    /**
     * Typed LikeInfo despite its name, and null until set.
     */
    private LikeInfo user;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMpid() {
        return mpid;
    }

    public void setMpid(String mpid) {
        this.mpid = mpid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getMuho_video() {
        return muho_video;
    }

    public void setMuho_video(String muho_video) {
        this.muho_video = muho_video;
    }

    public ArrayList<String> getPhotos2() {
        return photos2;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setPhotos2(ArrayList<String> photos2) {
        this.photos2 = photos2;
    }

    public ArrayList<String> getThumbs2() {
        return thumbs2;
    }

    public void setThumbs2(ArrayList<String> thumbs2) {
        this.thumbs2 = thumbs2;
    }

    public LikeInfo getUser() {
        return user;
    }

    public void setUser(LikeInfo user) {
        this.user = user;
    }
}
