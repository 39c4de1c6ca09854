/*
 * Holds one comment as read from the server. The identifiers of the three parent kinds sit side by
 * side, each with a matching r_source_ field for replies. Nothing here ensures that only one of
 * cbid, cmpid and ctid is filled, so the parent of a row can only be told from which of them the
 * data sets. The replied-to member is described by r_mid and member_nick_r, and attached media by
 * ovideo and two image lists.
 */
package com.dratevan.rest.model;

import java.util.List;

/**
 * Bean with private fields and getter/setter pairs only. One comment row of a blog (cbid), a
 * miaopai (cmpid) or a topic (ctid); r_mid is "0" for a comment that replies to no one.
 */
public class ShowingComment {
    private String mid;
    private String member_name;
    private String member_nick;
    private String member_avatar;
    /**
     * Pairs with r_mid; it is only meaningful when r_mid is not "0".
     */
    private String member_nick_r;
    /**
     * A string, so the no-reply case is the text "0" and must be tested with equals rather than as
     * a number.
     */
    private String r_mid;
    private String content;
    private String date;
    /**
     * The only int field: it is 0 when never set, while the String fields stay null.
     */
    private int is_praise;
    private String cbid;
    private String cmpid;
    /**
     * Held apart from cbid; nothing here checks that the two agree.
     */
    private String r_source_cbid;
    private String r_source_cmpid;
    private String ctid;
    private String r_source_ctid;
    private String ovideo;
    /**
     * Stored by reference and null until set; nothing pairs ophotos with othumb by size or
     * position.
     */
    private List<String> ophotos;
    private List<String> othumb;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getMember_nick_r() {
        return member_nick_r;
    }

    public void setMember_nick_r(String member_nick_r) {
        this.member_nick_r = member_nick_r;
    }

    public String getR_mid() {
        return r_mid;
    }

    public void setR_mid(String r_mid) {
        this.r_mid = r_mid;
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

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public String getCbid() {
        return cbid;
    }

    public void setCbid(String cbid) {
        this.cbid = cbid;
    }

    public String getCmpid() {
        return cmpid;
    }

    public void setCmpid(String cmpid) {
        this.cmpid = cmpid;
    }

    public String getR_source_cbid() {
        return r_source_cbid;
    }

    public void setR_source_cbid(String r_source_cbid) {
        this.r_source_cbid = r_source_cbid;
    }

    public String getR_source_cmpid() {
        return r_source_cmpid;
    }

    public void setR_source_cmpid(String r_source_cmpid) {
        this.r_source_cmpid = r_source_cmpid;
    }

    public String getCtid() {
        return ctid;
    }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public String getR_source_ctid() {
        return r_source_ctid;
    }

    public void setR_source_ctid(String r_source_ctid) {
        this.r_source_ctid = r_source_ctid;
    }

    public String getOvideo() {
        return ovideo;
    }

    public void setOvideo(String ovideo) {
        this.ovideo = ovideo;
    }

    public List<String> getOphotos() {
        return ophotos;
    }

    public void setOphotos(List<String> ophotos) {
        this.ophotos = ophotos;
    }

    public List<String> getOthumb() {
        return othumb;
    }

    public void setOthumb(List<String> othumb) {
        this.othumb = othumb;
    }
}
