/*
 * Mutable bean for one blogger's profile, with each value, counts and level included, held as a
 * string. Each field has its own getter and setter pair, and nothing is validated or converted on
 * the way in or out. Getters return null until their setter runs.
 */
package com.dratevan.rest.model;

public class Bloggers {
    private String mid;
    /**
     * Articles, level and visits are strings, so numeric comparison needs parsing first; as text
     * "10" sorts before "9".
     */
    private String articles;
    private String bg;
    private String level;
    private String visits;
    private String member_name;
    private String member_nick;
    private String member_avatar;
    private String member_signature;
    /**
     * Independent of member_signature: setting either one leaves the other's getter unchanged.
     */
    private String nmember_signature;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getArticles() {
        return articles;
    }

    public void setArticles(String articles) {
        this.articles = articles;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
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

    public String getMember_signature() {
        return member_signature;
    }

    public void setMember_signature(String member_signature) {
        this.member_signature = member_signature;
    }

    public String getNmember_signature() {
        return nmember_signature;
    }

    public void setNmember_signature(String nmember_signature) {
        this.nmember_signature = nmember_signature;
    }
}
