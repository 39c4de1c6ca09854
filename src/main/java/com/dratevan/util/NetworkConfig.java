package com.dratevan.util;

public interface NetworkConfig {

    /**首页 登录 注册 获取信息*/
    final static String URL_CONTENT_MAIN = "https://www.app.example/";
    /**发现 列表*/
    final static String EXPLORE_MAIN = "http://203.0.113.1/index.php/appapi/listDiscovery";

    //main
    final static String MAIN_FRAGMENT = "https://a.app.example/index.php/appapi/moreBlogListAjax?l=";
    /**Main Fragment 部分，图片列表实现， 后面添加 1、2、3、4等页码*/
    final static String URL_MAIN_HUATI = "http://www.app.example/social/topic/photos/";
    /**Main Fragment 部分，单图下面的回复（展开楼中楼）*/
    final static String URL_MAIN_HUATI_HUIFU = "http://www.app.example/social/topic/cmphotos/";

    /**邮箱发送反馈信息 （POST）*/
    final static String EMAIL_POST = "https://app.example/index.php/member/emailPost";
    /**首页 秒拍， 上 draggalery 控件*/
    final static String MIAOPAI = "http://203.0.113.1/index.php/appapi/listMiaopai";
    /**首页 秒拍 最新最热 图片*/
    final static String URL_MAIN_MIAOPAI = "http://www.app.example/social/miaopai/photos/";
    /**首页 博闻*/
    final static String URL_MAIN_BOWEN = "http://www.app.example/social/article/photos/";

    /**用户上传头像（POST）*/
    final static String UPLOAD_AVATAR = "https://www.app.example/index.php/appapi/uploadAvatar";
    /**用户上传背景（POST）*/
    final static String UPLOAD_BACKGROUND = "https://www.app.example/index.php/appapi/uploadUserBG";
}
