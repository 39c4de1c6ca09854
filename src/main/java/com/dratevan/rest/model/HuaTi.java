/*
 * Holds one topic post with no checks or copies: comments and hits begin as "0", every other field
 * is null until set, and the list fields and common are stored and returned as the very objects
 * passed in.
 */
package com.dratevan.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean with private fields and getter/setter pairs only. comments and hits start as "0" because
 * the list shows them through ImageLoaderUtils.getString, which takes no null.
 */
public class HuaTi {
    /**
     * Without equals or hashCode overrides, two posts with the same tid are unequal and hash as
     * different keys.
     */
    private String tid;
    private String title;
    private String content;
    /**
     * creater and member_nick are separate fields; setting one does not fill the other.
     */
    private String creater;
    private String date;
    private String level;
    private String member_nick;
    private String member_avatar;
    /**
     * The "0" lasts only until setComments runs; setComments(null) replaces it with null.
     */
    private String comments = "0";
    private String hits = "0";
    private String ovideo;
    /**
     * Declared as List, unlike ophotos and othumb, so any List implementation is accepted here.
     */
    private List<String> tags;
    private ArrayList<String> ophotos;
    private ArrayList<String> othumb;
    /**
     * Null until setCommon runs, so getCommon().getLikes() needs a null check first.
     */
    private LikeInfo common;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getHits() {
        return hits;
    }

    /**
     * Stored as given, without parsing, so a value such as "12" stays text.
     */
    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getOvideo() {
        return ovideo;
    }

    public void setOvideo(String ovideo) {
        this.ovideo = ovideo;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getOphotos() {
        return ophotos;
    }

    public void setOphotos(ArrayList<String> ophotos) {
        this.ophotos = ophotos;
    }

    public ArrayList<String> getOthumb() {
        return othumb;
    }

    public void setOthumb(ArrayList<String> othumb) {
        this.othumb = othumb;
    }

    public LikeInfo getCommon() {
        return common;
    }

    /**
     * Replaces the like state object wholesale; the old LikeInfo is not modified.
     */
    public void setCommon(LikeInfo common) {
        this.common = common;
    }
}
