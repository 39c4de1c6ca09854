/*
 * Request holder pairing a lesson id with comment text; the empty constructor leaves both null.
 */
package com.dratevan.rest.model;

public class CommentReq {//评论请求数据模型
    public String lessionid;								//课程id
    public String content;								    //评论内容

    public CommentReq() {

    }

    public CommentReq(String id, String content) {
        this.lessionid = id;
        this.content = content;
    }
}
