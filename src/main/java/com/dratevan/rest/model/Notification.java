/*
 * Carries one notification as strings only and does no formatting itself. The shown sentence is
 * built by whoever joins operation, "你" and type, and with plain string concatenation a null field
 * would print as "null".
 */
package com.dratevan.rest.model;

/**
 * Bean with private fields and getter/setter pairs only. A notice on the personal page, shown as
 * operation + "你" + type.
 */
public class Notification {
    private String mid;
    private String ids;
    private String atype;
    private String type;
    private String operation;
    private String member_avatar;
    private String member_nick;
    /**
     * Stored as ready text; no field here holds a raw timestamp that it could be computed from.
     */
    private String timeAgo;
    /**
     * Like every other field it is null until its setter runs; nothing here trims or limits it.
     */
    private String content;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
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

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
