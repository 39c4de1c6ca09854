package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratevan.activity.CenterActivity_;
import com.dratevan.activity.CreateBoWenActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.widget.photo.AlbumHelper_image;
import com.dratevan.widget.photo.AlbumHelper_video;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.PublicWay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

/** Section H: the centre button's composers, tags and the album. */
public class PublishJobsTest extends PhoneTestBase {

	@Before
	@After
	public void emptySelection() {
		// the picker's selection and tags are statics that outlive a test (and class), and the album helpers keep their first listing
		Bimp.tempSelectImg.clear();
		Bimp.tempSelectVideo.clear();
		Bimp.max = 0;
		Bimp.tempSelectVideoImg = "";
		HuaTiUtils.listTag.clear();
		PublicWay.activityList.clear();
		ReflectionHelpers.setStaticField(AlbumHelper_image.class, "instance", null);
		ReflectionHelpers.setStaticField(AlbumHelper_video.class, "instance", null);
	}

	/** J56: title, content, a tag and a photo from the centre popup's topic entry make a topic on the server. */
	@Test
	public void publishTopicWithTagAndPhoto() throws Exception {
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png", "b.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_1");
		assertTop("CenterActivity_");
		phone.act("type edit_center_activity_name 周末约球");
		phone.act("type edit_center_activity_content 体育中心三点见");
		phone.act("tap tv_tag");
		phone.act("type et_tag_activity 约球");
		phone.act("tap ibt_send");
		assertEquals("约球", text("tv_tag"));
		phone.act("tap photo");
		assertTop("AlbumActivity");
		phone.act("tap toggle_button 1");
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String topics = api("moreListTopicAjax", "l=0&w=4&k=&o=tid-DESC");
		assertTrue(topics, topics.matches("(?s).*\"title\":\"周末约球\",\"content\":\"体育中心三点见\".*\"tags\":\\[\"约球\"\\].*\"ophotos\":\\[\"[^\"]+\\.png\"\\].*"));
		assertTrue(HuaTiUtils.listTag.isEmpty() && Bimp.tempSelectImg.isEmpty());
	}

	/** J56, J59: a composer sends nothing without its text. */
	@Test
	public void composersRefuseEmptyInput() throws Exception {
		open(CenterActivity_.class);
		phone.act("tap send");
		assertTrue(phone.screen().contains("请输入标题"));
		phone.act("type edit_center_activity_name 标题");
		phone.act("tap send");
		assertTrue(phone.screen().contains("请输入内容"));
		open(CreateBoWenActivity_.class);
		phone.act("tap send");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("内容不能为空") && !screen.contains("dialog:"));
	}

	/** J57: Enter adds a tag at the front, a repeated one is refused, the dialog's 删除 removes one; the composer shows them joined. */
	@Test
	public void editTagList() throws Exception {
		open(CenterActivity_.class);
		phone.act("tap tv_tag");
		assertTop("HuaTiTagActivity_");
		for (String tag : new String[] {"街球", "约球", "湖人", "街球"}) {
			phone.act("type et_tag_activity " + tag);
			enter();
		}
		String screen = phone.screen();
		assertTrue(screen, screen.contains("不能为重复"));
		assertTrue(screen, screen.matches("(?s).*list gv_tag_activity: 3 items\n.*湖人.*约球.*街球.*"));
		phone.act("tap tv_search_item 2");
		phone.act("tap button2");
		assertTrue(phone.screen().contains("list gv_tag_activity: 2 items"));
		// the refused text is still there: 完成 refuses it too and stays; a new one is added as the screen closes
		phone.act("tap ibt_send");
		assertTop("HuaTiTagActivity_");
		phone.act("type et_tag_activity 科比");
		phone.act("tap ibt_send");
		assertTop("CenterActivity_");
		assertEquals("科比,湖人,街球", text("tv_tag"));
	}

	/** J58: photos picked from the centre popup go to a new topic; the gallery previews and deletes one. */
	@Test
	public void pickPhotosAndDeleteOneInGallery() throws Exception {
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png", "b.png", "c.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_3");
		assertTop("AlbumActivity");
		assertTrue(phone.screen().contains("list gv_album: 3 items"));
		phone.act("tap toggle_button 1");
		phone.act("tap toggle_button 3");
		assertEquals("完成(2/6)", text("bt_album_done"));
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		phone.act("item 2 noScrollgridview");
		assertTop("GalleryActivity");
		assertEquals("2/2", text("tv_gallery_num"));
		phone.act("tap bt_gallery_del");
		assertEquals("1/1", text("tv_gallery_num"));
		phone.act("tap back_ib");
		assertTop("CenterActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		assertTrue(Bimp.tempSelectImg.get(0).getImagePath().endsWith("a.png"));
	}

	/** J58: one video at most; the picked one gets a cover from its frame, shows in the composer and is uploaded with the topic. */
	@Test
	public void pickVideoAndPublishIt() throws Exception {
		File[] videos = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v1.mp4", "v2.mp4");
		ShadowMediaMetadataRetriever.addFrame(videos[0].getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_2");
		phone.act("tap toggle_button 1");
		phone.act("tap toggle_button 2");
		assertTrue(phone.screen().contains("最多选择1个视频"));
		assertEquals("完成(1/1)", text("bt_album_done"));
		phone.act("tap bt_album_done");
		assertTop("CenterActivity_");
		assertTrue(new File(Bimp.tempSelectVideoImg).length() > 0);
		assertEquals(View.VISIBLE, view("rl_video_back").getVisibility());
		phone.act("type edit_center_activity_name 我的视频");
		phone.act("type edit_center_activity_content 看我扣篮");
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String topics = api("moreListTopicAjax", "l=0&w=4&k=&o=tid-DESC");
		assertTrue(topics, topics.matches("(?s).*\"title\":\"我的视频\".*\"ovideo\":\"[^\"]+\\.mp4\".*"));
	}

	/** J59: the centre popup offers no blog post to a user whose ml is not "1". */
	@Test
	public void blogEntryOnlyForMl() throws Exception {
		openCentrePopup("coachli", "111111");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("iv_create_1") && !screen.contains("iv_create_bowen"));
	}

	/** J59: through the album with Bimp.activity 2 the popup's blog entry opens the blog composer, which posts text and a photo. */
	@Test
	public void publishBlogPostThroughAlbum() throws Exception {
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png");
		openCentrePopup("dratevan", "123456");
		phone.act("tap iv_create_bowen");
		phone.act("tap toggle_button 1");
		phone.act("tap bt_album_done");
		assertTop("CreateBoWenActivity_");
		assertEquals(1, ((AdapterView<?>) view("noScrollgridview")).getCount());
		phone.act("type edit_center_activity_content 今天练了两个小时");
		phone.act("tap send");
		waitUntil("the composer closed", () -> phone.top().getClass() == MainActivity_.class);
		String feed = api("moreBlogListAjax", "l=0");
		assertTrue(feed, feed.matches("(?s).*\"a_type\":\"1\"[^}]*\\},[^}]*\"b_content\":\"今天练了两个小时\"[^}]*\"photos\":\\[\"social/article/photos/.*"));
	}

	// ---------------------------------------------------------------- helpers

	/** Files in the phone's storage, listed by the media store's table as one bucket. */
	private File[] media(final Uri table, String... names) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		final List<Object[]> rows = new ArrayList<>();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(dir, names[i]);
			if (names[i].endsWith(".png")) {
				ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", files[i]);
			} else {
				try (OutputStream o = new FileOutputStream(files[i])) {
					o.write(("video " + i).getBytes("UTF-8"));
				}
			}
			rows.add(new Object[] {files[i].getPath(), "1", "DCIM"});
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] {"_data", "bucket_id", "bucket_display_name"});
				for (Object[] r : uri.equals(table) ? rows : new ArrayList<Object[]>())
					c.addRow(r);
				return c;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return files;
	}

	private void openCentrePopup(String name, String password) throws Exception {
		logIn(name, password);
		phone.launch();
		// the home screen, once its welcome overlay has faded
		waitUntil("the home screen", () -> phone.top().getClass() == MainActivity_.class && view("rl_logining").getVisibility() == View.GONE);
		phone.act("tap btn_center");
	}

	private void enter() {
		View decor = phone.top().getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private void assertTop(String screen) throws Exception {
		assertEquals(phone.screen(), screen, phone.top().getClass().getSimpleName());
	}

	private View view(String id) {
		return phone.top().findViewById(phone.top().getResources().getIdentifier(id, "id", phone.top().getPackageName()));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The server's answer to a form POST of its API. */
	static String api(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/index.php/appapi/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
