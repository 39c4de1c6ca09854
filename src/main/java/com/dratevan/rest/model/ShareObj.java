/*
 * Stores share data in plain fields. None of them is transient, so default Java serialization
 * carries every field along when the object is passed.
 */
package com.dratevan.rest.model;

import java.io.Serializable;

/**
 * What a share sends; handed to the share dialog as a Serializable.
 */
public class ShareObj implements Serializable {
    /**
     * Kept at 1L so that a passed instance deserializes against this class; a different value on
     * the two sides makes deserialization throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, unlike the other fields, so it is 0 when never set rather than null.
     */
    private int shareType;
    private String title;
    private String imageUrl;
    private String content;
    private String url;
    private String platName;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }
}
