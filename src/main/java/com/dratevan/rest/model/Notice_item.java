/*
 * Holds one notice row as plain strings with no parsing, checking or defaults. Every field stays
 * null until its setter runs, and codes such as type must be compared as text with equals.
 */
package com.dratevan.rest.model;

/**
 * Bean with private fields and getter/setter pairs only. type "2" is a topic, "1"/"3" an
 * article; photos is one image path.
 */
public class Notice_item {
    private String aid;
    /**
     * Stored as given: nothing here limits it to the documented codes, so any other string is kept
     * unchanged.
     */
    private String type;
    private String member_avatar;
    private String member_nick;
    /**
     * Kept as received text; no date parsing or format check happens here.
     */
    private String date;
    private String comment;
    private String rcomment;
    private String content;
    /**
     * A single string rather than a list, so it carries at most one image path.
     */
    private String photos;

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

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_nick() {
        return member_nick;
    }

    public void setMember_nick(String member_nick) {
        this.member_nick = member_nick;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRcomment() {
        return rcomment;
    }

    public void setRcomment(String rcomment) {
        this.rcomment = rcomment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
