/*
 * Wraps the remote REST calls of the app in one singleton bean whose public methods run on
 * background threads and report outcomes only as events on the default EventBus, never through a
 * return value. Most methods follow the same path. hasNet checks connectivity. A form of string
 * fields is built, the RmoteService client is called synchronously, and the Result is posted with
 * a string tag naming the request. On failure, postResult stamps that tag, substituting an empty
 * Result for null. Some methods post a typed model (User, VideoDetail, PersonPinLunMode, a Comment
 * list, Updata) instead, and login, phone registration and profile updates share the user cached
 * under "user" in XSCache.
 */
package com.dratevan.rest;

import android.text.TextUtils;
import android.util.Log;

import com.dratevan.app.XSAppcation;
import com.dratevan.rest.model.Comment;
import com.dratevan.rest.model.PersonPinLunMode;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.Updata;
import com.dratevan.rest.model.User;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Singleton scope gives every injection point the same instance, and so the same client and error
 * handler. The class holds no per-request fields, so concurrent background calls share only the
 * EventBus and the XSCache "user" entry.
 */
@EBean(scope = EBean.Scope.Singleton)
public class XSRestService {

	 /**
	  * Generated REST client that performs the HTTP requests. Each method here treats a null reply
	  * from it the same as an unsuccessful one.
	  */
	 @RestService
     RmoteService service;
	 
	 /**
	  * Error handler bean that afterInject attaches to the client, so HTTP errors from every
	  * request are routed through it.
	  */
	 @Bean
	 XSErrorHandler errorHandler;
	 
	 /**
	  * Runs after the bean fields are injected; the handler is wired here because service and
	  * errorHandler are not yet set in a constructor.
	  */
	 @AfterInject
	 void afterInject(){
		 service.setRestErrorHandler(errorHandler);
	 }
	 
	 /**
	  * Gate called first by every public method. When the device reports no network it posts a
	  * plain String notice and returns false, and the caller then returns without posting any
	  * Result. A screen waiting for a tag therefore receives only that String for the skipped
	  * request.
	  */
	 private boolean hasNet() {
			if (!Utils.isNetworkAvailable(XSAppcation.getAppContext())) {
				EventBus.getDefault().post("当前网络不可用");
				return false;
			}
			return true;
		}
	 
	 /**
	  * Shared failure and no-payload path. A null reply becomes an empty Result so subscribers
	  * still get an event with the tag; for example, a getCategory call that gets null posts a
	  * fresh Result tagged "category". The tag is written onto the object before posting because
	  * subscribers tell requests apart only by it.
	  */
	 private void postResult(Result res, String tag) {
			if (res == null)
				res = new Result();
			res.tag = tag;
			tag.equals("favorite");
			EventBus.getDefault().post(res);
		}
	 
	
	/**
	 * 注册
	 * 
	 * @param m_name
	 *            用户名
	 * @param m_password
	 *            密码
	 * @param m_email
	 *            邮箱
	 */
	@Background
	public void register(String m_name, String m_password, String m_email) {
		if (!hasNet())
			return;
		// The password is sent twice, once as confirm_m_password, so callers supply it only once.
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("m_name", m_name);
		form.add("m_password", m_password);
		form.add("confirm_m_password", m_password);
		form.add("m_email", m_email);
		Result result = service.register(form);
		// On a successful reply whose body parses as User, a new empty User is posted as the
		// signal and nothing is cached. A success that does not parse only clears data and posts
		// nothing. Only a failed or null reply reaches postResult with tag "register".
		if (result != null && result.isSuccess()) {
			User user = result.getObjectBody(User.class);
			if (user != null) {
				EventBus.getDefault().post(new User());
			} else
				result.data = null;
		} else {
			postResult(result, "register");
		}
		return;
	}

	/**
	 * 登录接口
	 * 
	 * @param user
	 *            用户名和密码（账号登录时）
	 * @param loginType
	 *            1 账号登录，2 第三方登录
	 */
	@Background
	public void login(User user, String id, String nick, String avatar,
			String token, int loginType) {
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		Result result = null;
		// loginType 1 sends account name and password to the account login. Any other value sends
		// the third-party id, nickname, avatar and access token to the SinaLogin endpoint.
		if (loginType == 1) {
			form.add("m_name", user.member_name);
			form.add("m_password", user.m_password);
			result = service.login(form);
		} else {

			form.add("id", id);
			form.add("nickname", nick);
			form.add("avatar", avatar);
			form.add("access_token", token);
			result = service.SinaLogin(form);
		}
		// Debug logging of status, error and data for any non-null reply.
		if (result != null) {
			Log.e("====", result.statusNum + "");
			Log.e("====", result.error + "");
			Log.e("====", result.data + "");
		}
		if (result != null && result.isSuccess()) {
			// data is turned into text by concatenating with "" and then parsed by JsonUtils into
			// a User. The parsed user is cached under "user" before it is posted, so a subscriber
			// that reads the cache in response already sees it.
			User objUser = JsonUtils.getObject((result.data + ""), User.class);
			if (objUser != null) {
				XSCache.getInstance().put("user", objUser);
			
				EventBus.getDefault().post(objUser);
				return;
			}
			// A successful reply whose data does not parse falls through to the failure posting
			// below, with data cleared first.
			result.data = null;
		}
		// The failure tag follows loginType: 1 gives "login" and 2 gives "sinaLogin". For any
		// other value nothing is posted, even though the SinaLogin request was made.
		if (loginType == 1)
			postResult(result, "login");
		else if (loginType == 2)
			postResult(result, "sinaLogin");
	}

	/**
	 * 第三方登录完善资料接口
	 * 
	 * @param id
	 *            用户名
	 * @param psw
	 *            密码
	 * @param email
	 *            邮箱
	 * @param token
	 *            token
	 */
	@Background
	public void completeInfo(String email, String psw, String id, String token) {
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The third-party id is sent as the account name m_name, together with the chosen email,
		// password and the access token.
		form.add("m_email", email);
		form.add("m_password", psw);
		form.add("m_name", id);
		form.add("access_token", token);
		Result result = service.completeInfo(form);
		// getObjectBody is only tried on a successful reply, so a null reply, a failed reply and
		// an unparsable body all leave user null and take the postResult branch.
		User user = result != null && result.isSuccess() ? result.getObjectBody(User.class) : null;
		if (user != null) {
			// The parsed user is posted directly, and the failure path (a user that does not
			// parse included) uses the "completeInfo" tag. A subscriber therefore matches on the
			// User class for success.
			EventBus.getDefault().post(user);
			result.data = null;
		} else {
			postResult(result, "completeInfo");
		}
		return;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param type
	 *            更改类型 m_email 邮箱 m_password 密码 sex 性别 cv 个性签名
	 * @param value
	 *            相应类型跳值 新邮箱 新密码 性别1是男2是女 个性签名
	 */
	@Background
	public void updateUserInfo(String type, String value) {
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The field name is the type itself, so exactly one entry is sent, for example sex=1 or
		// cv=<signature>.
		form.add(type, value);
		Result result = service.updateUserInfo(form);
		if (result != null && result.isSuccess()) {
			// After a successful update the cached user is patched locally so the app does not
			// need a refetch. Type m_email sets member_email, cv sets member_signature, sex sets
			// member_sex and m_name sets member_nick. Any other type, m_password included, changes
			// no field, but the user is still written back.
			User user = XSCache.getInstance().get("user",
					User.class);
			if (type.equals("m_email")) {
				user.member_email = value;
			}
			if (type.equals("cv")) {
				user.member_signature = value;
			}
			if (type.equals("sex")) {
				user.member_sex = value;
			}
			if (type.equals("m_name")) {
				user.member_nick = value;
			}

			XSCache.getInstance().put("user", user);
			
			// An empty User is posted as the refresh signal; the new values are read from the
			// cache.
			EventBus.getDefault().post(new User());
		} else {
			// Failures are tagged "login", so they reach the same subscriber as failed account
			// logins.
			postResult(result, "login");
		}
		return;
	}
	
	/**
	 * 获取顶部轮播图列表
	 */
	@Background
	public void getAdList(){
		if (!hasNet()) {
			return;
		}
		// The banner list comes from getVideoLastList. The reply goes through postResult whether
		// it succeeded or not, so subscribers must check isSuccess themselves. The same holds for
		// the other methods that call postResult directly after the request.
		Result result = service.getVideoLastList();
		postResult(result, "getAdList");
	}
	
	/**
	 * 获取推荐列表
	 */
	@Background
	public void getRecommendList(){
		if (!hasNet()) {
			return;
		}
		// Posted unconditionally with tag "getRecommendList"; success and failure differ only in
		// isSuccess.
		Result result = service.getRecommendList();
		postResult(result, "getRecommendList");
	}
	
	/**
	 * 获取 main数据（轮播、推荐、最新）
	 */
	@Background
	public void getMainList(){
		if (!hasNet()) {
			return;
		}
		// One request returns the combined home data; posted with tag "getMainList" in every case.
		Result result = service.getMainList();
		postResult(result, "getMainList");
	}
	
	/**
	 * 首页检查更新
	 */
	@Background
	public void update(){
		if (!hasNet()) {
			return;
		}
		// Update check reply, posted with tag "update" in every case.
		Result result = service.update();
		postResult(result, "update");
	}
	/**
	 * 获取视频详情
	 * @param id
	 */
	@Background
	public void getVideoDetail(String id){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The video id goes out as vid.
		form.add("vid", id);
		Result result = service.getVideoDetail(form);
		// The detail is parsed only from a successful reply, so null, failed and unparsable
		// replies all leave detail null.
		VideoDetail detail = result != null && result.isSuccess() ? result.getObjectBody(VideoDetail.class) : null;
		if (detail != null) {
			 // On success a VideoDetail is posted instead of a Result, so subscribers match on
			 // that class. Failure, a detail that does not parse included, uses the separate tag
			 // "novideo_detail".
				EventBus.getDefault().post(detail);
			result.data = null;
		}else {
			postResult(result, "novideo_detail");
		}
		return;
	}

	/**
	 * 提交评论
	 * @param vid
	 * @param content
	 * @param title
	 * @param ruid
	 * @param rcid
	 * @param rmnick
	 */
	@Background
	public void getCommentPost(String vid, String content, String title, String ruid,String rcid,String rmnick){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		form.add("content", content);
		form.add("title", title);
		// Reply fields are sent only when at least one of ruid, rcid and rmnick is non-null, and
		// then all three are added. A null among them is still added as a key holding a null
		// value, while a plain comment sends only vid, content and title.
		if(ruid != null || rcid != null || rmnick!=null){
			form.add("ruid", ruid);
			form.add("rcid", rcid);
			form.add("rmnick", rmnick);
		}
		Result result = service.getCommentPost(form);
		// Success posts the parsed PersonPinLunMode. Failure, or a body that does not parse, posts
		// the Result tagged "tmp", the same tag getComment uses on failure, so the two cannot be
		// told apart by tag.
		PersonPinLunMode comment = result != null && result.isSuccess() ? result.getObjectBody(PersonPinLunMode.class) : null;
		if (comment != null) {
				EventBus.getDefault().post(comment);
		}else {
			postResult(result, "tmp");
		}
		return;
	}
	
	/**
	 * 获取评论列表
	 * @param vid
	 */
	@Background
	public void getComment(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getCommendList(form);
		if (result != null && result.isSuccess()) {
			// The successful reply is posted as a List of Comment. If the body does not parse into
			// a list, nothing is posted at all.
			List<Comment> comments = result.getListBody(Comment.class);
			if(comments!=null)
			EventBus.getDefault().post(comments);
		}else {
			postResult(result, "tmp");
		}
		return;
	}
	
	/**
	 * 获取相关视频列表
	 * @param vid
	 */
	@Background
	public void getRelative(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getRelativeList(form);
		if (result != null && result.isSuccess()) {
			  // Success and failure carry the same tag "getrelative", so subscribers separate them
			  // by isSuccess. Many methods below repeat this pattern of setting the tag inline and
			  // posting on success, and delegating to postResult otherwise.
			  result.tag = "getrelative";
				EventBus.getDefault().post(result);
		}else {
			postResult(result, "getrelative");
		}
		return;
	}
	
	/**
	 * 是否已点赞
	 * @param vid
	 */
	@Background
	public void isParise(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getIsPraise(form);
		// Praise state of one video; the reply's data and isSuccess tell the subscriber the state,
		// under tag "ispraise" either way.
		if (result != null && result.isSuccess()) {
			result.tag = "ispraise";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "ispraise");
		}
		return;
	}
	
	/**
	 * 是否已收藏
	 * @param vid
	 */
	@Background
	public void isCollect(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getIsCollect(form);
		// Collect state of one video, tagged "iscollect" on both paths.
		if (result != null && result.isSuccess()) {
			result.tag = "iscollect";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "iscollect");
		}
		return;
	}
	
	/**
	 * 收藏视频
	 * @param vid
	 */
	@Background
	public void collectVideo(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getCollectVideo(form);
		// Adds the video to the favourites; UnCollectVide reverses it with its own tag
		// "uncollect_video".
		if (result != null && result.isSuccess()) {
			result.tag = "collect";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "collect");
		}
		return;
	}
	
	/**
	 * 点赞视频
	 * @param vid
	 */
	@Background
	public void praiseVideo(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.getPraiseVideo(form);
		if (result != null && result.isSuccess()) {
			result.tag = "praise";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "praise");
		}
		return;
	}
	
	/**
	 * 表情库
	 * @param lim
	 */
	@Background
	public void getLibrary(int lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The int limit is sent as text: lim+"" turns 20 into "20".
		form.add("lim", lim+"");
		// The reply is posted through postResult on both paths with tag "gif_library".
		Result result = service.getLibrary(form);
		postResult(result, "gif_library");
		return;
	}
	
	/**
	 * 表情库详情
	 * @param gid
	 */
	@Background
	public void getLibraryshow(String gid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("gid", gid);
		Result result = service.getLibraryshow(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_show";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_show");
		}
		return;
	}
	
	/**
	 * 表情库详情评论列表
	 * @param gid
	 * @param lim
	 */
	@Background
	public void getPinLunList(String gid,int lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("gid", gid);
		// gid selects the library entry and lim pages its comments; both are sent as strings.
		form.add("lim", lim+"");
		Result result = service.getPinLunList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_comments";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_comments");
		}
		return;
	}
	
	/**
	 * 表情库点赞
	 * @param gid
	 */
	@Background
	public void getZhan(String gid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("gid", gid);
		// Praise for a library entry, tagged "gif_library_praise"; getPinLunData below praises a
		// single comment by gcid instead.
		Result result = service.getZhan(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_praise";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_praise");
		}
		return;
	}
	
	/**
	 * 评论点赞
	 * @param gcid
	 */
	@Background
	public void getPinLunData(String gcid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("gcid", gcid);
		Result result = service.getPinLunData(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_praiseComment";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_praiseComment");
		}
		return;
	}
	
	/**
	 * 评论编辑
	 * @param gid
	 */
	@Background
	public void getPinLunEdit(String gid,String comment_content,String subject,String uid,String cid,String nick){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Reply variant: besides the comment body it sends the replied-to user, comment and
		// nickname as ruid, rcid and rmnick. Both getPinLunEdit overloads use the tag
		// "gif_library_comment", so a reply and a top-level comment cannot be told apart by tag.
		form.add("gid", gid);
		form.add("comment_content", comment_content);
		form.add("subject", subject);
		form.add("ruid", uid);
		form.add("rcid", cid);
		form.add("rmnick", nick);
		Result result = service.getPinLunEdit(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_comment";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_comment");
		}
		return;
	}
	/**
	 * 评论编辑
	 * @param gid
	 */
	@Background
	public void getPinLunEdit(String gid,String comment_content,String subject){
		if (!hasNet()) {
			return;
		}
		// Top-level comment: the same request as the overload above, but without the three reply
		// fields.
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("gid", gid);
		form.add("comment_content", comment_content);
		form.add("subject", subject);
		
		Result result = service.getPinLunEdit(form);
		if (result != null && result.isSuccess()) {
			result.tag = "gif_library_comment";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "gif_library_comment");
		}
		return;
	}
	
	/**
	 * 首页分类
	 */
	@Background
	public void getCategory(){
		if (!hasNet()) {
			return;
		}
		Result result = service.getCategory();
		if (result != null && result.isSuccess()) {
			result.tag = "category";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "category");
		}
		return;
	}
	/**
	 * 首页教学分类
	 */
	@Background
	public void getTeachCateList(){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The pid field is fixed at "3", so callers cannot choose another parent here.
		form.add("pid", "3");
		Result result = service.getTeachCateList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "categoryteach";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "categoryteach");
		}
		return;
	}
	
	/**
	 * 分类广告
	 * @param pid
	 */
	@Background
	public void getCategoryAdList(String pid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The parameter named pid is sent under the field name cid.
		form.add("cid", pid);
		Result result = service.getCategoryAdList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "categoryad";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "categoryad");
		}
		return;
	}
	
	/**
	 * 分类推荐
	 * @param pid
	 */
	@Background
	public void getCategoryRecommendList(String pid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("cid", pid);
		Result result = service.getCategoryRecommendList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "video_cate_recommend_list";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "video_cate_recommend_list");
		}
		return;
	}
	
	/**
	 * 分类视频列表
	 * @param pid
	 */
	@Background
	public void getCategoryVideoList(String pid,String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// cid selects the category and lim the page window, both passed through as the caller's
		// strings.
		form.add("cid", pid);
		form.add("lim", lim);
		Result result = service.getCategoryVideoList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "categoryvideo";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "categoryvideo");
		}
		return;
	}
	
	/**
	 * 获取教学类别
	 */
	@Background
	public void getTeachVideoList(){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// cid is fixed at "3", the same value getTeachCateList sends as pid.
		form.add("cid", "3");
		Result result = service.getTeachVideoList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "teachvideo";
			EventBus.getDefault().post(result);
		}else {
			// Failure uses the separate tag "noteachvideo" while success uses "teachvideo", so
			// success and failure need different subscribers. getMainFragmentList, getshowBlogs,
			// getlistDiscovery, getCatDiscovery, getlistMiaopai and getpoNotification follow the
			// same split with a "no" prefix.
			postResult(result, "noteachvideo");
		}
		return;
	}
	
	/**
	 * 获取教学列表
	 * @param ttId
	 */
	@Background
	public void getTeachCateVideoList(String ttId,String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("ttid", ttId);
		form.add("lim", lim);
		Result result = service.getTeachCateVideoList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "teachvideolist";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "teachvideolist");
		}
		return;
	}
	
	/**
	 * 获取站内信息
	 * @param type
	 * The answer's tag names its box ("message" + type), so a box's late answer is not taken for another's.
	 */
	@Background
	public void getOutBoxMessage(String type,String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// For example, type "2" with lim "0" sends type=2&lim=0 and answers with tag "message2".
		form.add("type", type);
		form.add("lim", lim);
		Result result = service.getOutBoxMessage(form);
		if (result != null && result.isSuccess()) {
			result.tag = "message" + type;
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "message" + type);
		}
		return;
	}
	
	/**
	 * 获取我的收藏列表
	 */
	@Background
	public void getMyFavorite(){
		if (!hasNet()) {
			return;
		}
		Result result = service.getMyFavorite();
		// Favourites are fetched without parameters and posted through postResult with tag
		// "favorite" on both paths.
		postResult(result, "favorite");
		
		return;
	}
	/**
	 * 获取浏览历史列表
	 */
	@Background
	public void getMyHistory(){
		if (!hasNet()) {
			return;
		}
		Result result = service.getMyHistory();
		// Browsing history, posted with tag "history" on both paths.
		postResult(result, "history");
		return;
	}
	
	/**
	 * 获取我的 评论 列表
	 * @param lim
	 */
	@Background
	public void getMyComment(String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("lim", lim);
		Result result = service.getMyComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "my_comment";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "my_comment");
		}
		return;
	}
	
	/**
	 * 获取消息评论列表
	 * @param lim
	 */
	@Background
	public void getComments(String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("lim", lim);
		Result result = service.getComments(form);
		if (result != null && result.isSuccess()) {
			result.tag = "comments";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "comments");
		}
		return;
	}
	
	/**
	 * 用户反馈
	 * @param content
	 */
	@Background
	public void FeedBack(String content){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("content", content);
		Result result = service.FeedBack(form);
		if (result != null && result.isSuccess()) {
			result.tag = "feedback";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "feedback");
		}
		return;
	}
	
	/**
	 * 取消收藏
	 * @param vid
	 */
	@Background
	public void UnCollectVide(String vid){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("vid", vid);
		Result result = service.UnCollectVideo(form);
		if (result != null && result.isSuccess()) {
			result.tag = "uncollect_video";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "uncollect_video");
		}
		return;
	}
	
	/**
	 * 取消所有收藏
	 */
	@Background
	public void UnCollectAllVideo(){
		if (!hasNet()) {
			return;
		}
		// Clears every favourite in one call; the reply is always posted with tag
		// "uncollect_all_video".
		Result result = service.UnCollectAllVideo();
		postResult(result, "uncollect_all_video");
		return;
	}
	
	/**
	 * 取消浏览历史
	 */
	@Background
	public void UnHitAllVideo(){
		if (!hasNet()) {
			return;
		}
		// Clears the browsing history; the reply is always posted with tag "unhit_all_video".
		Result result = service.UnHitAllVideo();
		postResult(result, "unhit_all_video");
		return;
	}
	
	/**
	 * 视频搜索
	 * @param key
	 */
	@Background
	public void VideoSearch(String key,String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The search text goes out as keywords, with lim for paging.
		form.add("keywords", key);
		form.add("lim", lim);
		Result result = service.VideoSearch(form);
		if (result != null && result.isSuccess()) {
			result.tag = "video_search_list";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "video_search_list");
		}
		return;
	}
	
	/**
	 * 教学视频
	 * @param lim
	 */
	@Background
	public void TeachAllVideo(String lim){
		if (!hasNet()) {
			return;
		}
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("lim", lim);
		Result result = service.VideoTeachAll(form);
		if (result != null && result.isSuccess()) {
			result.tag = "video_all_teach";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "video_all_teach");
		}
		return;
	}
	
	/**
	 * 检查是否有站内信息和评论箱 接口
	 */
	@Background
	public void CheckMessages(){
		if (!hasNet()) {
			return;
		}
		// Combined check of messages and the comment box, always posted with tag "check_messages".
		Result result = service.CheckMessages();
		postResult(result, "check_messages");
		return;
	}
	
	/**
	 * 是否有站内信
	 */
	@Background
	public void CheckIsMessages(){
		if (!hasNet()) {
			return;
		}
		Result result = service.CheckIsMessages();
		postResult(result, "check_is_message");
		return;
	}
	
	/**
	 * 更新用户界面
	 * @param isUpdata
	 */
	@Background
	public void updataLogin(Boolean isUpdata){
		if (!hasNet()) {
			return;
		}
		// No request is made here. The flag is wrapped in an Updata event and posted, but only
		// when hasNet passed, so an offline device gets no Updata event.
		Updata updata = new Updata();
		updata.updataLogin = isUpdata;
		EventBus.getDefault().post(updata);
		return;
	}
	
	/**
	 * 预留列表
	 * 
	 * @param l
	 */
	@Background
	public void getMainFragmentList(int l) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The page index l is sent as its decimal string; for example, 2 becomes "2".
		form.add("l", String.valueOf(l));
		Result result = service.getMainFragmentList(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getMainFragmentList";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "nogetMainFragmentList");
	}

	/**
	 * 用户给点赞操作
	 * 
	 * @param lt
	 *            点赞的类型
	 * @param id
	 *            是点赞的ID
	 * @param author
	 *            添加like的作者
	 */
	@Background
	public void postLike(String lt, String id, String author) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Debug logging of the like type and id.
		Log.e("====", lt);
		Log.e("====", id);
		// author, lt and id identify who is liked and what kind of item; the tag is "like" on both
		// paths.
		form.add("author", author);
		form.add("lt", lt);
		form.add("id", id);

		Result result = service.postLike(form);
		if (result != null && result.isSuccess()) {
			result.tag = "like";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "like");
	}
	
	/**
	 * 用户给话题点赞操作
	 * 
	 * @param lt
	 *            点赞的类型
	 * @param id
	 *            是点赞的ID
	 * @param title
	 *            标题
	 * @param author
	 *            添加like的作者
	 */
	@Background
	public void postLikeHuati(String lt, String id,String title ,String author) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		Log.e("====", lt);
		Log.e("====", id);
		Log.e("====", title);
		Log.e("====", author);
		form.add("title", title);
		form.add("author", author);
		form.add("lt", lt);
		form.add("id", id);

		// Same endpoint and tag as postLike; the topic variant only adds title to the form, so a
		// subscriber to "like" receives both kinds.
		Result result = service.postLike(form);
		if (result != null && result.isSuccess()) {
			result.tag = "like";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "like");
	}

	/**
	 * 获取最新站内消息数目
	 * 
	 * @param id
	 */
	@Background
	public void getNewMessage(String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("id", id);
		Result result = service.getNewMessage(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getNewMessage";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "getNewMessage");
	}

	/**
	 * 获取给我评论的内容
	 * 
	 * @param id
	 */
	@Background
	public void getShowingComment(int l, String type, String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		form.add("id", id);
		form.add("type", type);
		// Same endpoint as getShowingHuati below; only the tag differs, which keeps the comment
		// and topic screens from receiving each other's replies.
		Result result = service.getShowingComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getShowingComment";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "getShowingComment");
	}
	
	/**
	 * 获取给我评论的话题内容
	 * 
	 * @param id
	 */
	@Background
	public void getShowingHuati(int l, String type, String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		form.add("id", id);
		form.add("type", type);
		// Calls getShowingComment with the same three fields, but answers under "getShowingHuati".
		Result result = service.getShowingComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getShowingHuati";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "getShowingHuati");
	}

	/**
	 * 获取我的表白列表
	 * 
	 * @param type
	 *            表白类型 :0 收到的 1 发出的
	 */
	@Background
	public void getshowBlogs(String type, String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("id", id);
		// type chooses the direction of the list; the documented values are 0 for received and 1
		// for sent.
		form.add("type", type);
		Result result = service.getshowBlogs(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getshowBlogs";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "nogetshowBlogs");
	}
	
	/**
	 * 获取我的话题列表
	 * 
	 * @param type
	 *            类型
	 */
	@Background
	public void getshowBlogsHuati(String type, String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("id", id);
		form.add("type", type);
		// Shares the getshowBlogs endpoint with the method above, told apart only by the tags
		// "getshowBlogsHuati" and "nogetshowBlogsHuati".
		Result result = service.getshowBlogs(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getshowBlogsHuati";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "nogetshowBlogsHuati");
	}

	/**
	 * 获取点赞的内容
	 * 
	 * @param type
	 *            类型
	 * @param id
	 *            点赞的id
	 */
	@Background
	public void getshowingPraise(String type, String id) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Debug logging of id and type before the request.
		Log.e("====", id);
		Log.e("====", type);
		form.add("id", id);
		form.add("type", type);
		Result result = service.getshowingPraise(form);
		if (result != null && result.isSuccess()) {
			result.tag = "showingPraise";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "showingPraise");
	}

	/**
	 * 自我评论去反馈
	 * 
	 * @param type
	 * @param id
	 * @param cmcontent
	 * @param r_cbid
	 * @param r_mem
	 * @param r_mid
	 * @param r_source_cbid
	 */
	@Background
	public void getshowingComment(String type, String id, String cmcontent,
			String r_cbid, String r_mem, String r_mid, String r_source_cbid) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Seven fields describe the reply: the comment text plus the r_ fields that identify the
		// comment, member and source being answered.
		form.add("type", type);
		form.add("id", id);
		form.add("cmcontent", cmcontent);
		form.add("r_cbid", r_cbid);
		form.add("r_mem", r_mem);
		form.add("r_mid", r_mid);
		form.add("r_source_cbid", r_source_cbid);
		Result result = service.getshowingComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "showingComment";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "showingComment");
	}

	/**
	 * 获取我参与投票的
	 * 
	 * @param type
	 * @param l
	 */
	@Background
	public void getpoMessage(String type, int l) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("type", type);
		// l is the page index as a string; the tag is "poMessage" on both paths.
		form.add("l", String.valueOf(l));
		Result result = service.getpoMessage(form);
		if (result != null && result.isSuccess()) {
			result.tag = "poMessage";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "poMessage");
	}

	/**
	 * 是否有新的通知信息
	 */
	@Background
	public void check_is_smessage() {
		if (!hasNet()) 
			return;
		// Notification check, posted through postResult with tag "check_is_smessage" on both
		// paths.
		Result result = service.check_is_smessage();
		postResult(result, "check_is_smessage");
	}

	/**
	 * 是否有新评论箱内容
	 */
	@Background
	public void check_is_smessage2() {
		if (!hasNet()) 
			return;
		// No request is made. An empty Result tagged "check_is_smessage2" is posted as a local
		// signal, and only when the network check passes.
		Result result = new Result();
		postResult(result, "check_is_smessage2");
	}

	/**
	 * 刷新用界面的内容
	 */
	@Background
	public void refrsh_content() {
		if (!hasNet()) 
			return;
		// Local refresh signal: an empty Result tagged "refrsh_content", with no request behind
		// it.
		Result result = new Result();
		postResult(result, "refrsh_content");
	}
	
	/**
	 * 发现列表
	 * @param l
	 * @param w
	 * @param k
	 */
	@Background
	public void getlistDiscovery(int l,String w,String k){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		// w and k are optional filters, sent only when non-null and non-empty.
		if(w!=null&&!TextUtils.isEmpty(w))	form.add("w", w);
		if(k!=null&&!TextUtils.isEmpty(k))form.add("k", k);
		Result result = service.getlistDiscovery(form);
		if (result != null && result.isSuccess()) {
			// The tag combines the prefix with w through ImageLoaderUtils.getString, so a
			// subscriber matches by building the same tag from the same w. Failure uses the prefix
			// "nolistDiscovery" with the same w.
			result.tag = ImageLoaderUtils.getString("listDiscovery", w);
			EventBus.getDefault().post(result);
		} else {
			postResult(result, ImageLoaderUtils.getString("nolistDiscovery", w));
		}
		return;
	}
	
	/**
	 * 发现顶部list
	 */
	@Background
	public void getCatDiscovery(){
		if (!hasNet()) 
			return;
		// Top category list of the discovery page; "CatDiscovery" on success and "noCatDiscovery"
		// on failure.
		Result result = service.getCatDiscovery();
		if (result != null && result.isSuccess()) {
			result.tag = "CatDiscovery";
			EventBus.getDefault().post(result);
		} else {
			postResult(result,	"noCatDiscovery");
		}
		return;
	}
	
	/**
	 * 游戏投票首页列表
	 */
	@Background
	public void getlistPo(int l) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		Result result = service.getlistPo(form);
		if (result != null && result.isSuccess()) {
			result.tag = "listPo";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "listPo");
	}
	
	/**
	 * 投票列表点击更多
	 */
	@Background
	public void getmorePoBlogListAjax(int l,String aid) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// l pages the list and aid names the game whose vote posts are loaded.
		form.add("l", String.valueOf(l));
		form.add("aid", aid);
		Result result = service.getmorePoBlogListAjax(form);
		if (result != null && result.isSuccess()) {
			result.tag = "morePoBlogListAjax";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "morePoBlogListAjax");
	}
	
	/**
	 * 获取投票详情页
	 * @param aid 根据游戏名的id
	 */
	@Background
	public void getPoData(String aid){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// aid picks the game whose vote detail is returned, tagged "getPoData" on both paths.
		form.add("aid", aid);
		Result result = service.getPoData(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getPoData";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "getPoData");
	}
	
	/**
	 * 头像上传
	 * @param json
	 */
	@Background
	public void uploadAvatar(String json){
		if (!hasNet()) 
			return;
		Result result = null;
		try {
			// No request is made: json is reply text from the caller, read by Jackson into a
			// Result. The two specific catches must come before IOException because both Jackson
			// exceptions extend it. Any parse error is printed and leaves result null, which
			// postResult turns into an empty Result tagged "uploadAvatar".
			result = new ObjectMapper().readValue(json,
					Result.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result != null&&result.isSuccess()) {
			result.tag = "uploadAvatar";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "uploadAvatar");
	}
	/**
	 * 背景上传
	 * @param json
	 */
	@Background
	public void upbackground(String json){
		if (!hasNet()) 
			return;
		// Logs the raw reply text before parsing.
		Log.e("====", json);
		
		Result result = null;
		try {
			// Same parsing as uploadAvatar; a parse error yields an empty Result tagged
			// "upbackground".
			result = new ObjectMapper().readValue(json,
					Result.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result != null&&result.isSuccess()) {
			result.tag = "upbackground";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "upbackground");
	}
	
	/**
	 * 更新个人界面
	 */
	@Background
	public void updateUserFragment(){
		if (!hasNet()) 
			return;
		// Passing null makes postResult create an empty Result, so subscribers get a tagged signal
		// with no payload.
		postResult(null, "updateUserFragment");
	}
	
	/**
	 * 手机验证码
	 * @param number
	 */
	@Background
	public void getcheckPhoneNumberHave(String number) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// The phone number is checked with the server, tagged "checkPhoneNumberHave" on both
		// paths.
		form.add("number", number);
		Result result = service.getcheckPhoneNumberHave(form);
		if (result != null && result.isSuccess()) {
			result.tag = "checkPhoneNumberHave";
			EventBus.getDefault().post(result);
		} else
			postResult(result, "checkPhoneNumberHave");
	}
	
	/**
	 * 手机号注册
	 * @param number
	 * @param passwd
	 */
	@Background
	public void getmobileRegister(String number,String passwd) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("number", number);
		form.add("passwd", passwd);
		Result result = service.getmobileRegister(form);
		if (result != null && result.isSuccess()) {
			// On success the parsed User is cached under "user" and posted, as after a login. An
			// unparsable body clears data and posts nothing, and a failed or null reply is tagged
			// "Phonelogin".
			User user = result.getObjectBody(User.class);
			if (user != null) {
				XSCache.getInstance().put("user", user);
				EventBus.getDefault().post(user);
			} else
				result.data = null;
		} else
			postResult(result, "Phonelogin");
	}
	

	/**
	 * 获取人气秒拍列表
	 * 
	 * @param l
	 */
	@Background
	public void getlistMiaopai(int l) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		Result result = service.getlistMiaopai(form);
		if (result != null && result.isSuccess()) {
			// "listMiaopai" on success; failure uses "nolistMiaopai".
			result.tag = "listMiaopai";
			EventBus.getDefault().post(result);
		} else {
			postResult(result, "nolistMiaopai");
		}
	}
	
	/**
	 * 热门标签
	 */
	@Background
	public void gethotTags(){
		if (!hasNet()) 
			return;
		// Hot tags, tagged "hotTags" on both paths.
		Result result = service.gethotTags();
		if (result != null && result.isSuccess()) {
			 result.tag = "hotTags";
				EventBus.getDefault().post(result);
		} else
			postResult(result, "hotTags");
	}
	/**
	 *话题
	 */
	@Background
	public void getmoreListTopicAjax(int l,String w,String k,String o){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("l", String.valueOf(l));
		// Unlike getlistDiscovery, w and k are skipped only when null, so an empty string is still
		// sent; o is always added, even when null.
		if(w!=null)	form.add("w", w);
		if(k!=null)form.add("k", k);
		form.add("o", o);
		Result result = service.getmoreListTopicAjax(form);
		
		if (result != null && result.isSuccess()) {
			// Success and failure both use the tag built from w and k, so a subscriber must build
			// it the same way to receive either.
			result.tag =  ImageLoaderUtils.getString("moreListTopicAjax", w, k);
			EventBus.getDefault().post(result);
		} else
			postResult(result, ImageLoaderUtils.getString("moreListTopicAjax", w, k));
	}
	/**
	 * 话题类型
	 */
	@Background
	public void setHuaTiType(){
		if (!hasNet()) 
			return;
		// Local signal for the topic type choice: an empty Result tagged "setHuaTiType" with no
		// request.
		postResult(new Result(), "setHuaTiType");
	}
	/**
	 * 话题排序
	 */
	@Background
	public void setHuaTiPaixu(){
		if (!hasNet()) 
			return;
		// Local signal for the topic sort choice, tagged "setHuaTiPaixu".
		postResult(new Result(), "setHuaTiPaixu");
	}
	/**
	 *获取NBA 所有球队的id和名字集合
	 */
	@Background
	public void getNBATeams(){
		if (!hasNet()) 
			return;
		// Team ids and names, tagged "getNBATeams" on both paths.
		Result result = service.getNBATeams();
		if (result != null && result.isSuccess()) {
			result.tag = "getNBATeams";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "getNBATeams");
		}
	}
	
	
	/**
	 * Posts the upload reply under "uploadPhotos" whether it succeeded or not.
	 */
	@Background
	public void sendHuatiImage(int l){
		if (!hasNet()) 
			return;
		MultiValueMap<String, File> form = new LinkedMultiValueMap<String, File>();
		Result result = service.getuploadPhotos(form);
		if (result != null && result.isSuccess()) {
			result.tag = "uploadPhotos";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "uploadPhotos");
		}
	}
	@Background
	public void sendHuatiText(String type,String type_id,String title,String content,String tags,
			ArrayList<String> picurl,String video){
		if (!hasNet()) 
			return;
		// Debug logging of each text field before the form is built.
		Log.e("===", "type"+type);
		Log.e("===", "type_id"+type_id);
		Log.e("===", "title"+title);
		Log.e("===", "content"+content);
		Log.e("===", "tags"+tags);
		Log.e("===", "video"+video);
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("type", type);
		form.add("type_id", type_id);
		form.add("title", title);
		form.add("content", content);
		form.add("tags", tags);
		// Each picture URL is added under the same key "picurl[]", and the multi-value map keeps
		// them all in order, so the form carries one field per URL. A null list sends none.
		if(picurl!=null){
		for (int i = 0; i < picurl.size(); i++) {
			form.add("picurl[]", picurl.get(i));
			Log.e("====", picurl.get(i));
		}
		}
		// video is added even when null, as are the other text fields above.
		form.add("video", video);
		Result result = service.getpostTopic(form);
		if (result != null && result.isSuccess()) {
			result.tag = "postTopic";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "postTopic");
		}
	}
	
	/**
	 * Posts a social blog entry. Its form matches sendHuatiText except for type_id and title, and
	 * it answers under "addSocialBlog".
	 */
	@Background
	public void  addSocialBlog(String type,String content,String tags,ArrayList<String> picurl,String video
			
			){
		if (!hasNet()) 
			return;
	
		Log.e("====", "type"+type);
		Log.e("====", "content"+content);
		Log.e("====", "tags"+tags);
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("type", type);
		form.add("content", content);
		form.add("tags", tags);
		// Picture URLs are repeated under "picurl[]" exactly as in sendHuatiText.
		if(picurl!=null){
		for (int i = 0; i < picurl.size(); i++) {
			form.add("picurl[]", picurl.get(i));
			Log.e("====", picurl.get(i));
		}
		}
		form.add("video", video);
		Result result = service.addSocialBlog(form);
		if (result != null && result.isSuccess()) {
			result.tag = "addSocialBlog";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "addSocialBlog");
		}
	}
	
	/**
	 * Replies in a topic thread. The form holds the text, pictures, video, the r_ fields of the
	 * answered comment, and the topic's title and creator.
	 */
	@Background
	public void getshowingHuati(String type,String tid,String cmcontent
			,String ctid,ArrayList<String> picurl,String video,
			String r_mid,String r_ctid,String r_source_ctid,String title,String creater
			){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		
		Log.e("====", "title--"+title);
		Log.e("====", "creater--"+creater);
       
		form.add("type", type);
        form.add("tid", tid);
		
		form.add("cmcontent",cmcontent);
		form.add("ctid",ctid);
		if(picurl!=null){
		for (int i = 0; i < picurl.size(); i++) {
			form.add("picurl[]",picurl.get(i));
			Log.e("====", picurl.get(i));
		}
		}
		form.add("video", video);
		form.add("r_mid", r_mid);
		form.add("r_ctid", r_ctid);
		form.add("r_source_ctid", r_source_ctid);
		form.add("title", title);
		form.add("creater", creater);
		// Uses the getshowingComment endpoint, the same one the comment-reply method above calls,
		// but answers under "showingHuati".
		Result result = service.getshowingComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "showingHuati";
			EventBus.getDefault().post(result);
		}
		else {
			postResult(result, "showingHuati");
		}
	}
	
	
	@Background
	public void deleteSocialComment(String type,String aid,String cid){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// aid, type and cid identify the comment to delete; the tag is "deleteSocialComment" on
		// both paths.
		form.add("aid", aid);
		form.add("type", type);
		form.add("cid", cid);
		
		
		Result result = service.deleteSocialComment(form);
		if (result != null && result.isSuccess()) {
			result.tag = "deleteSocialComment";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "deleteSocialComment");
		}
	}
	
	/**
	 * 投票通知
	 */
	@Background
	public void getpoNotification(int l) {
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// l pages the vote notifications; "getpoNotification" on success and "nogetpoNotification"
		// on failure.
		form.add("l", String.valueOf(l));
		Result result = service.getpoNotification(form);
		if (result != null && result.isSuccess()) {
			result.tag = "getpoNotification";
			EventBus.getDefault().post(result);
		} else {
			postResult(result, "nogetpoNotification");
		}
	}
	
	/**
	 * 获取用户喜欢话题的标签
	 */
	@Background
	public void getUserlikeBlogTags(){
		if (!hasNet()) 
			return;
		
		// Tags the current user likes, with no parameters; tagged "getUserlikeBlogTags" on both
		// paths.
		Result result = service.getUserlikeBlogTags();
		if (result != null && result.isSuccess()) {
			result.tag = "getUserlikeBlogTags";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "getUserlikeBlogTags");
		}
	}
	
	/**
	 * 清除 session
	 */
	@Background
		public void deleteSession(){
			if (!hasNet()) 
				return;
			
			// Asks the server to drop the session; the reply is tagged "deleteSession" on both
			// paths. The cached user is not touched here.
			Result result = service.deleteSession();
			if (result != null && result.isSuccess()) {
				result.tag = "deleteSession";
				EventBus.getDefault().post(result);
			}else {
				postResult(result, "deleteSession");
			}
		}
	
	/**
	 * 根据tid删除topic
	 */
	@Background
	public void deleteTopic(String tid){
		if (!hasNet()) 
			return;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		// Logs the topic id before sending it as tid; the tag is "deleteTopic" on both paths.
		Log.e("====", "tid"+tid);
		form.add("tid", tid);
		Result result = service.deleteTopic(form);
		if (result != null && result.isSuccess()) {
			result.tag = "deleteTopic";
			EventBus.getDefault().post(result);
		}else {
			postResult(result, "deleteTopic");
		}
	}
		
}
