/*
 * Holds one feed row as a flat set of string fields grouped by prefix (a_, b_, bd_, t_, td_, v_,
 * vd_), plus member details, three string lists and a LikeInfo. Data enters only through setters
 * and leaves only through getters. No method reads any other field, so setters need no call order
 * and nothing is derived automatically, timeAgo included. Lists and the LikeInfo are stored as the
 * references passed in and stay shared with the caller.
 */
package com.dratevan.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean with private fields and getter/setter pairs only. Apart from the counts the feed shows
 * (bd_comments, bd_hits, vd_comments, vd_hits start as "0"), every getter returns null until its
 * setter runs. All values, counts and dates included, are strings.
 */
public class MainFragmentContent_sjj {

    private String a_id;
    private String a_type;
    private String a_aid;
    private String a_date;
    private String a_creater;
    private String a_hots;
    private String b_content;
    private String b_thumb;
    private String b_video;
    private String b_link;
    /**
     * A setter call replaces this default with whatever is passed, so setBd_comments(null) makes
     * the getter return null rather than "0".
     */
    private String bd_comments = "0";
    private String t_title;
    private String t_thumb;
    private String t_content;
    private String t_video;
    private String t_type;
    private String type_id;
    /**
     * Unlike bd_comments and vd_comments, this count has no "0" default, so code that parses it
     * must handle null.
     */
    private String td_comments;
    private String v_title;
    private String v_thumb;
    private String v_video_url;
    /**
     * Also starts null, so a caller reading it beside vd_comments sees null here while vd_comments
     * already reads "0".
     */
    private String v_comments;
    private String member_name;
    private String member_nick;
    private String member_avatar;
    private String level;
    private String thumbnail;

    /**
     * Separate from every prefixed comment count; no accessor copies between them, so setting one
     * leaves the others unchanged.
     */
    private String comments;

    /**
     * a_top is "1" for a pinned row; timeAgo is the display age of a_date; common holds the like
     * state.
     */
    private String a_top;
    /**
     * Stored as given and never computed here, so changing a_date leaves timeAgo stale until
     * setTimeAgo is called again.
     */
    private String timeAgo;
    private String bd_hits = "0";
    private String vd_comments = "0";
    private String vd_hits = "0";
    private String v_source_url;
    private String muho_video;
    /**
     * Declared as List while photos and thumbs are ArrayList, so only those two setters are
     * restricted to ArrayList arguments.
     */
    private List<String> tags;
    private ArrayList<String> photos;
    private ArrayList<String> thumbs;
    /**
     * Stays null when no like data was set, so callers must check it before dereferencing.
     */
    private LikeInfo common;

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getA_type() {
        return a_type;
    }

    public void setA_type(String a_type) {
        this.a_type = a_type;
    }

    public String getA_aid() {
        return a_aid;
    }

    public void setA_aid(String a_aid) {
        this.a_aid = a_aid;
    }

    public String getA_date() {
        return a_date;
    }

    /**
     * Does not touch timeAgo; callers that change the date must also set timeAgo to keep the two
     * consistent.
     */
    public void setA_date(String a_date) {
        this.a_date = a_date;
    }

    public String getA_creater() {
        return a_creater;
    }

    public void setA_creater(String a_creater) {
        this.a_creater = a_creater;
    }

    public String getA_hots() {
        return a_hots;
    }

    public void setA_hots(String a_hots) {
        this.a_hots = a_hots;
    }

    public String getB_content() {
        return b_content;
    }

    public void setB_content(String b_content) {
        this.b_content = b_content;
    }

    public String getB_thumb() {
        return b_thumb;
    }

    public void setB_thumb(String b_thumb) {
        this.b_thumb = b_thumb;
    }

    public String getB_video() {
        return b_video;
    }

    public void setB_video(String b_video) {
        this.b_video = b_video;
    }

    public String getB_link() {
        return b_link;
    }

    public void setB_link(String b_link) {
        this.b_link = b_link;
    }

    /**
     * Returns the string as stored, so a caller that increments it must parse first:
     * Integer.parseInt("4") + 1 gives 5, stored back as String.valueOf(5).
     */
    public String getBd_comments() {
        return bd_comments;
    }

    public void setBd_comments(String bd_comments) {
        this.bd_comments = bd_comments;
    }

    public String getT_title() {
        return t_title;
    }

    public void setT_title(String t_title) {
        this.t_title = t_title;
    }

    public String getT_thumb() {
        return t_thumb;
    }

    public void setT_thumb(String t_thumb) {
        this.t_thumb = t_thumb;
    }

    public String getT_content() {
        return t_content;
    }

    public void setT_content(String t_content) {
        this.t_content = t_content;
    }

    public String getT_video() {
        return t_video;
    }

    public void setT_video(String t_video) {
        this.t_video = t_video;
    }

    public String getT_type() {
        return t_type;
    }

    public void setT_type(String t_type) {
        this.t_type = t_type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getTd_comments() {
        return td_comments;
    }

    public void setTd_comments(String td_comments) {
        this.td_comments = td_comments;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public String getV_thumb() {
        return v_thumb;
    }

    public void setV_thumb(String v_thumb) {
        this.v_thumb = v_thumb;
    }

    public String getV_video_url() {
        return v_video_url;
    }

    public void setV_video_url(String v_video_url) {
        this.v_video_url = v_video_url;
    }

    public String getV_comments() {
        return v_comments;
    }

    public void setV_comments(String v_comments) {
        this.v_comments = v_comments;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Compare with equals, as in "1".equals(getA_top()), which also yields false while the field
     * is still null.
     */
    public String getA_top() {
        return a_top;
    }

    public void setA_top(String a_top) {
        this.a_top = a_top;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    /**
     * Returns "0" on a fresh instance even if no hit count was ever set, so zero and absent look
     * the same.
     */
    public String getBd_hits() {
        return bd_hits;
    }

    public void setBd_hits(String bd_hits) {
        this.bd_hits = bd_hits;
    }

    public String getVd_comments() {
        return vd_comments;
    }

    public void setVd_comments(String vd_comments) {
        this.vd_comments = vd_comments;
    }

    public String getVd_hits() {
        return vd_hits;
    }

    public void setVd_hits(String vd_hits) {
        this.vd_hits = vd_hits;
    }

    public String getV_source_url() {
        return v_source_url;
    }

    public void setV_source_url(String v_source_url) {
        this.v_source_url = v_source_url;
    }

    public String getMuho_video() {
        return muho_video;
    }

    public void setMuho_video(String muho_video) {
        this.muho_video = muho_video;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this bean's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getPhotos.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getThumbs() {
        return thumbs;
    }

    /**
     * Shares the list like setPhotos. Photos and thumbs are independent lists, and nothing keeps
     * their sizes equal.
     */
    public void setThumbs(ArrayList<String> thumbs) {
        this.thumbs = thumbs;
    }

    public LikeInfo getCommon() {
        return common;
    }

    /**
     * Stores the LikeInfo reference without copying, so a change to its state through either
     * holder affects both.
     */
    public void setCommon(LikeInfo common) {
        this.common = common;
    }
}
