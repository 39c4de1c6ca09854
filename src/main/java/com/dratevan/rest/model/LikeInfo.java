package com.dratevan.rest.model;

/**
 * Like state of a feed row (key "common") or a post (key "user"): likes is 1 when the current
 * user likes it, 2 (or anything else) when not.
 */
public class LikeInfo {
    private int likes;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
