/*
 * Declares the app's remote endpoints as annotated methods, and RmoteService_ supplies the
 * implementation that XSRestServiceNew builds from a Context. Each relative path is joined to the
 * root URL. Forms are sent as MultiValueMap bodies, and each JSON response is read into the shared
 * Result type. Every request passes through AuthInterceptor, so the session cookie goes with every
 * call. Field names for each form are chosen by the callers, not here; postLike, for example,
 * sends lt and id.
 */
package com.dratevan.rest;

import com.dratevan.rest.model.Result;

import java.io.File;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Converters are tried in order: FormHttpMessageConverter writes the MultiValueMap forms and the
 * Jackson converter reads responses into Result; AuthInterceptor runs around every request
 * declared below.
 */
@Rest(rootUrl="https://a.muho.tv/index.php/appapi",converters = {FormHttpMessageConverter.class, MappingJacksonHttpMessageConverter.class}
,interceptors= {AuthInterceptor.class})
public interface RmoteService  extends RestClientErrorHandling {
    // Lets callers swap the template that carries these calls, for instance for the logging
    // subclass ExampleTemplate.
    void setRestTemplate(RestTemplate restTemplate);
    // Returns the template in current use, so callers can inspect or adjust it before making
    // requests.
    RestTemplate getRestTemplate();

    //更新
    @Get(value = "/checkversion")
    Result update();

    //用户注册
    @Accept("*/*")
    @Post(value = "/register")
    Result register(MultiValueMap<String, String> form);

    //用户登陆
    @Accept("*/*")
    @Post(value = "/login")
    Result login(MultiValueMap<String, String> form);

//    微博登录
    @Accept("*/*")
    @Post(value = "/weibo_login")
    Result SinaLogin(MultiValueMap<String, String> form);
    //第三方完善信息
    @Accept("*/*")
    @Post(value = "/third_register")
    Result completeInfo(MultiValueMap<String, String> form);

    //用户设置 拉取消息
    @Accept("*/*")
    @Post(value = "/check_messages")
    Result CheckMessages();

    //用户设置 发送意见反馈
    @Accept("*/*")
    @Post(value = "/feedback")
    Result FeedBack(MultiValueMap<String, String> form);

    // A POST with no body: the only per-user data it carries is the Cookie header that
    // AuthInterceptor adds.
    @Accept("*/*")
    @Post(value = "/un_session")
    Result deleteSession();

    // This and the three GETs after it take no parameters and have no @Accept, so RestTemplate
    // fills in the Accept header from the converters that can read Result.
    @Get(value = "/category")
    Result getCategory();

    @Get(value = "/video_category_new_list")
    Result getMainList();

    @Get(value = "/video_recommend_list")
    Result getRecommendList();

    @Get(value = "/video_last_list")
    Result getVideoLastList();

    // The one endpoint that posts a plain String rather than a form, so the caller must build the
    // JSON text itself.
    @Post(value = "/recommend")
    Result recommend(String json);

    // Like the other no-argument POSTs, nothing identifies the user except the cookie.
    @Accept("*/*")
    @Post(value = "/check_is_message")
    Result CheckIsMessages();

    // Search terms travel as form fields whose names are set by the caller.
    @Accept("*/*")
    @Post(value = "/video_search_list")
    Result VideoSearch(MultiValueMap<String, String> form);
    //教程分类
    @Accept("*/*")
    @Post(value = "/category_secondary")
    Result getTeachCateList(MultiValueMap<String, String> form);
    //某分类下的视频列表
    @Accept("*/*")
    @Post(value = "/video_multilevel_classification_list")
    Result getTeachCateVideoList(MultiValueMap<String, String> form);
    //视频列表
    @Accept("*/*")
    @Post(value = "/video_multilevel_classification")
    Result getTeachVideoList(MultiValueMap<String, String> form);
    //大家都在看
    @Accept("*/*")
    @Post(value = "/video_all_teach")
    Result VideoTeachAll(MultiValueMap<String, String> form);
    //::观看收藏记录
    //获取我的收藏列表
    @Accept("*/*")
    @Post(value = "/favorite")
    Result getMyFavorite();

    //取消收藏
    @Accept("*/*")
    @Post(value = "/uncollect_video")
    Result UnCollectVideo(MultiValueMap<String, String> form);

    //        全部清空
    @Accept("*/*")
    @Post(value = "/uncollect_all_video")
    Result UnCollectAllVideo();

    //  获取我的观看历史
    @Accept("*/*")
    @Post(value = "/history")
    Result getMyHistory();

    //全部清除观看历史
    @Accept("*/*")
    @Post(value = "/unhit_all_video")
    Result UnHitAllVideo();

    //相关
    @Accept("*/*")
    @Post(value = "/video_relevant_list")
    Result getRelativeList(MultiValueMap<String, String> form);

    //::观看视频内页
    //视频详情
    @Accept("*/*")
    @Post(value = "/video_show")
    Result getVideoDetail(MultiValueMap<String, String> form);
    //视频评论列表
    @Accept("*/*")
    @Post(value = "/video_comments")
    Result getCommendList(MultiValueMap<String, String> form);
    //发评论 评论视频
    @Accept("*/*")
    @Post(value = "/comment_post")
    Result getCommentPost(MultiValueMap<String, String> form);
    //收藏视频
    @Accept("*/*")
    @Post(value = "/collect_video")
    Result getCollectVideo(MultiValueMap<String, String> form);
    //赞视频
    @Accept("*/*")
    @Post(value = "/praise_video")
    Result getPraiseVideo(MultiValueMap<String, String> form);

    //分类下 广告
    @Accept("*/*")
    @Post(value ="/video_category_list")
    Result getCategoryAdList(MultiValueMap<String, String> form);

    //分类下 推荐列表
    @Accept("*/*")
    @Post(value ="/video_cate_recommend_list")
    Result getCategoryRecommendList(MultiValueMap<String, String> form);

    //    分类 列表
    @Accept("*/*")
    @Post(value = "/video_cate_list")
    Result getCategoryVideoList(MultiValueMap<String, String> form);

//    判断 是否被喜欢
    @Accept("*/*")
    @Post(value = "/check_praise")
    Result getIsPraise(MultiValueMap<String, String> form);

//    判断 是否被收藏
    @Accept("*/*")
    @Post(value = "/check_collect")
    Result getIsCollect(MultiValueMap<String, String> form);

    //获取笨影 图片
    @Accept("*/*")
    @Post(value = "/gif_library")
    Result getLibrary(MultiValueMap<String, String> form);

    //    一组鬼畜的点赞 详情
    @Accept("*/*")
    @Post(value = "/gif_library_show")
    Result getLibraryshow(MultiValueMap<String, String> form);
//    给笨影 第  点赞
    @Accept("*/*")
    @Post(value = "/gif_library_praise")
    Result getZhan(MultiValueMap<String, String> form);

//    笨影 评论
    @Accept("*/*")
    @Post(value = "/gif_library_comments")
    Result getPinLunList(MultiValueMap<String, String> form);
//    上传笨影评论
    @Accept("*/*")
    @Post(value = "/gif_library_comment")
    Result getPinLunEdit(MultiValueMap<String, String> form);

//    给笨影评论点赞
    @Accept("*/*")
    @Post(value = "/gif_library_praiseComment")
    Result getPinLunData(MultiValueMap<String, String> form);

//    更新用户信息
    @Accept("*/*")
    @Post(value = "/update_userinfo")
    Result  updateUserInfo(MultiValueMap<String, String> form);

//    评论
    @Accept("*/*")
    @Post(value = "/comments")
    Result  getComments(MultiValueMap<String, String> form);

//    发现 获取用户信息
    @Accept("*/*")
    @Post(value = "/listPo")
    Result  getlistPo(MultiValueMap<String, String> form);
//    图片上传
    @Accept("*/*")
    @Post(value = "/uploadPhotos")
    Result getuploadPhotos(MultiValueMap<String, File> files);
//    微博话题
    @Accept("*/*")
    @Post(value = "/postTopic")
    Result   getpostTopic(MultiValueMap<String, String> form);
//    最近的消息
    @Accept("*/*")
    @Post(value = "/poMessage")
    Result   getpoMessage(MultiValueMap<String, String> form);

//    发现喜欢

    @Accept("*/*")
    @Post(value = "/likeBlogAjax")
    Result   postLike(MultiValueMap<String, String> form);

//    删除博客
    @Accept("*/*")
    @Post(value = "/deleteTopic")
    Result   deleteTopic(MultiValueMap<String, String> form);

//    话题回复
    @Accept("*/*")
    @Post(value = "/showingComment")
    Result   getshowingComment(MultiValueMap<String, String> form);

//    社区点赞
    @Accept("*/*")
    @Post(value = "/showingPraise")
    Result   getshowingPraise(MultiValueMap<String, String> form);
//       获取经典话题
    @Accept("*/*")
    @Post(value = "/listDiscovery")
    Result   getlistDiscovery(MultiValueMap<String, String> form);
//    获取喜爱话题 标签
    @Accept("*/*")
    @Post(value = "/getUserlikeBlogTags")
    Result getUserlikeBlogTags();
    // Differs from getshowingComment only in the path, /getShowingComment versus /showingComment;
    // Java tells the two method names apart by case alone, so pick carefully.
    @Accept("*/*")
    @Post(value = "/getShowingComment")
    Result getShowingComment(MultiValueMap<String, String> form);
    //    刷新博客列表
    @Accept("*/*")
    @Post(value = "/blogRefresh")
    Result   getNewMessage(MultiValueMap<String, String> form);
//    最新技术
    @Accept("*/*")
    @Post(value = "/listMiaopai")
    Result   getlistMiaopai(MultiValueMap<String, String> form);
//    进行匹配数据
    @Accept("*/*")
    @Post(value = "/getPoData")
    Result getPoData(MultiValueMap<String, String> form);
//    明星新闻
    @Accept("*/*")
    @Post(value = "/showBlogs")
    Result   getshowBlogs(MultiValueMap<String, String> form);
//    发现 删除评论
    @Accept("*/*")
    @Post(value = "/deleteSocialComment")
    Result   deleteSocialComment(MultiValueMap<String, String> form);

//    获取用户收到评论
    @Accept("*/*")
    @Post(value = "/my_comment")
    Result   getMyComment(MultiValueMap<String, String> form);

    //用户设置 检测验证码
    @Accept("*/*")
    @Post(value = "/check_is_smessage")
    Result   check_is_smessage();

//    登陆的时候 查看手机号是否被注册过
    @Accept("*/*")
    @Post(value = "/checkPhoneNumberHave")
    Result   getcheckPhoneNumberHave(MultiValueMap<String, String> form);

//    获取更多博客列表
    @Accept("*/*")
    @Post(value = "/moreBlogListAjax")
    Result   getMainFragmentList(MultiValueMap<String, String> form);

//    获取明星列表
    @Accept("*/*")
    @Post(value = "/CatDiscovery")
    Result   getCatDiscovery();
//    获取明星中 联赛的信息
    @Accept("*/*")
    @Post(value = "/morePoBlogListAjax")
    Result   getmorePoBlogListAjax(MultiValueMap<String, String> form);

    // A form POST like the other ...Ajax endpoints; it returns the same Result wrapper and has no
    // typed fields.
    @Accept("*/*")
    @Post(value = "/moreListTopicAjax")
    Result   getmoreListTopicAjax(MultiValueMap<String, String> form);

    //新建博客
    @Accept("*/*")
    @Post(value = "/addSocialBlog")
    Result  addSocialBlog(MultiValueMap<String, String> form);
//    右侧菜单栏
    @Accept("*/*")
    @Post(value = "/hotTags")
    Result gethotTags();
    // 联赛的赛程信息
@Accept("*/*")
    @Post(value = "/poNotification")
    Result   getpoNotification(MultiValueMap<String, String> form);
//    获取 手机验证码
    @Accept("*/*")
    @Post(value = "/mobileRegister")
    Result   getmobileRegister(MultiValueMap<String, String> form);
//    对战表
    @Accept("*/*")
    @Post(value = "/getNBATeams")
    Result    getNBATeams();
    // The path /message does not match the method name, so search by path when tracing a server
    // call to this method.
    @Accept("*/*")
    @Post(value = "/message")
    Result    getOutBoxMessage(MultiValueMap<String, String> form);

}
