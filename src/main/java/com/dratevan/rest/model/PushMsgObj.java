package com.dratevan.rest.model;

/**
 * Extras of a push message, read with Gson. Every value is a string.
 */
public class PushMsgObj {
    private String type;
    private String status;
    private String vid;
    private String gid;
    private String cat;
    private String t;
    private String id;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getVid() {
        return vid;
    }

    public String getGid() {
        return gid;
    }

    public String getCat() {
        return cat;
    }

    public String getT() {
        return t;
    }

    public String getId() {
        return id;
    }
}
