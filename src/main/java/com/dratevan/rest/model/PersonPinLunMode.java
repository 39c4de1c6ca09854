package com.dratevan.rest.model;

/**
 * Has no id field, unlike PinLunMode; rmnick is null when unset.
 */
public class PersonPinLunMode {
    public String comment_content;//评论内容
    public String member_avatar;//用户头像
    public String member_nick;//用户昵称
    public String rmnick;//回复人的名称
}
