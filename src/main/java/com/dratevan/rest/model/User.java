package com.dratevan.rest.model;

public class User {//用户类
    public String userid;											//用户id
    public String member_name;//用户名称
    public String member_nick;//昵称
    public String m_password;										     //用户密码
    public String member_avatar;//用户头像图片地址
    public String member_sex;//用户性别
    public String member_bg;//用户背景图片
    public String member_signature;									 //用户签名内容
    public String ml;//用户级别升级进度
    public String wb;//用户级别 0:vvip1:svip 2: 大师 3：教练 4：普通
    public String mid;
    public String member_email;

    public User() {
    }

    /**
     * Fills only member_name and m_password, in that order; userid, mid and the profile fields
     * stay null.
     */
    public User(String username, String password) {
        this.member_name = username;
        this.m_password = password;
    }
}
