/*
 * Shows a dialog that lets the user take a photo with the camera or pick one from the gallery,
 * crops it with the system crop activity, and uploads the result. A camera click writes the
 * capture to file. Its result is announced to the media scanner and passed to startPhotoZoom,
 * while a gallery result passes its URI there directly. The crop result is scanned, uploaded by
 * uploadCropFile and then the dialog closes. uploadType switches everything between avatar and
 * background: file names, crop shape, upload endpoint and the service callback. file, cropFile and
 * uploadType survive recreation through the saved state, while user and imageView are static and
 * shared.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dratevan.R;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.XSRestService_;
import com.dratevan.rest.model.User;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhotoFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Set in onAttach; used for media-scanner broadcasts and toasts, including those raised from
	 * upload callbacks.
	 */
	private Activity mActivity;
    /**
     * Set by the three-argument constructor, or looked up again in onCreate after recreation; it
     * receives the upload response.
     */
    XSRestService service;
	private TextView tv_open_photo, tv_select_photo, tv_cancel;
	/**
	 * A single shared instance while the dialog lives (onDestroy lets go of it). newInstance
	 * creates it when there is none and otherwise only swaps the target view and uploadType, so
	 * imageView and user are shared by every caller.
	 */
	private static PhotoFragment instance;
	/* 请求识别码 */
	public final static int REQUEST_CODE_PHOTOGRAPH = 1;
	public final static int REQUEST_CODE_ALBUM = 2;
	public final static int REQUEST_CODE_CUT = 3;
	/**
	 * MIME filter for the gallery picker.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static ImageView imageView;
	/**
	 * Camera output target, chosen in onClick and saved under the key "file" so it is still known
	 * when the camera result arrives after recreation.
	 */
	private File file;
	/**
	 * Static and refreshed from XSCache by newInstance and by onCreate on recreation; user.mid
	 * names every file written here.
	 */
	private static User user;
	private AsyncHttpClient client;
	/**
	 * Crop output target, set in startPhotoZoom and read when the crop result arrives; saved under
	 * "file2".
	 */
	private File cropFile;
	private int uploadType;// 1：头像，其他：背景
	

	/**
	 * Used by the framework when it rebuilds the dialog; onCreate restores the fields.
	 */
	public PhotoFragment() {
		client = new AsyncHttpClient();
	}

	/**
	 * Writes the static imageView, so it replaces the view held for any earlier caller.
	 */
	public PhotoFragment(ImageView imageView, XSRestService service, int uploadType) {
		super();
		PhotoFragment.imageView = imageView;
        this.service = service;
		this.uploadType = uploadType;
		client = new AsyncHttpClient();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Needs instance to exist, since it writes instance.uploadType; newInstance calls it only in
	 * that case.
	 */
	public static void setImageView(ImageView imageView,int uploadType) {
		PhotoFragment.imageView = imageView;
		instance.uploadType = uploadType;
	}

	/**
	 * Reuses the live instance and only retargets it; user is reloaded from the cache on every
	 * call.
	 */
	public static PhotoFragment newInstance(ImageView imageView, XSRestService service, int uploadType) {
		if (instance == null) {
			instance = new PhotoFragment(imageView, service, uploadType);
		} else {// 更改加载图片的控件
			setImageView(imageView, uploadType);
		}
		user = XSCache.getInstance().get("user", User.class);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
		// Runs only when the framework recreates the dialog, where the constructor arguments are
		// gone; the keys match onSaveInstanceState.
		if (savedInstanceState != null) {
			service = XSRestService_.getInstance_(getActivity());
			user = XSCache.getInstance().get("user", User.class);
			uploadType = savedInstanceState.getInt("uploadType");
			file = (File) savedInstanceState.getSerializable("file");
			cropFile = (File) savedInstanceState.getSerializable("file2");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("uploadType", uploadType);
		outState.putSerializable("file", file);
		outState.putSerializable("file2", cropFile);
	}

	/**
	 * Lets go of the shared instance and view with the dialog, so they do not keep its activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		imageView = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_photo, container, false);
		tv_open_photo = (TextView) v.findViewById(R.id.tv_open_photo);
		tv_open_photo.setOnClickListener(this);
		tv_select_photo = (TextView) v.findViewById(R.id.tv_select_photo);
		tv_select_photo.setOnClickListener(this);
		tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_photo:
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is built from user.mid and a suffix, so user must be loaded before the
			// button is tapped.
			if(uploadType==1){
				file = new File(Utils.getPhotoDir2(), ImageLoaderUtils.getString(user.mid,"_logo.jpg"));
			}else{
			file = new File(Utils.getPhotoDir2(), ImageLoaderUtils.getString(user.mid,"_background.jpg"));
			}
			// EXTRA_OUTPUT makes the camera write into file, so the photograph case reads file
			// rather than the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_CODE_PHOTOGRAPH);
			break;
		case R.id.tv_select_photo:
			// 打开相册
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(albumIntent, REQUEST_CODE_ALBUM);
			break;
		case R.id.tv_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, and super.onActivityResult is reached only for
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PHOTOGRAPH:
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The scan broadcast makes the new capture visible to the gallery before it is
				// cropped.
				Uri photoUri=Uri.fromFile(file);
				intent.setData(photoUri);
				mActivity.sendBroadcast(intent);
				startPhotoZoom(photoUri);
				break;

			case REQUEST_CODE_ALBUM:
				// A gallery result with no URI leaves the dialog open without cropping.
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);
				}
				break;
			case REQUEST_CODE_CUT:
				Intent scanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri cropUri=Uri.fromFile(cropFile);
				scanIntent.setData(cropUri);
				mActivity.sendBroadcast(scanIntent);
				// The upload starts before the dismiss. uploadCropFile reads cropFile, which
				// startPhotoZoom set.
				uploadCropFile();
				dismiss();
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Avatar crops at 1:1 to 300x300 and background crops at 2:1 to 300x150. Both write to cropFile,
	 * whose name differs from the camera file, so the original capture is kept.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// crop=true有这句才能出来最后的裁剪页面.
		if(uploadType==1){
			cropFile = new File(Utils.getPhotoDir2(), ImageLoaderUtils.getString(user.mid,"_icon.jpg"));
			intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
			intent.putExtra("aspectY", 1);// x:y=1:1
			intent.putExtra("outputX", 300);// 图片输出大小
			intent.putExtra("outputY", 300);
		}else{
			cropFile = new File(Utils.getPhotoDir2(), ImageLoaderUtils.getString(user.mid,"_bg.jpg"));
			intent.putExtra("aspectX", 2);// 这两项为裁剪框的比例.
			intent.putExtra("aspectY", 1);// x:y=2:1
			intent.putExtra("outputX", 300);// 图片输出大小
			intent.putExtra("outputY", 150);
		}
		// Also asks for the bitmap in the result intent. Only cropFile is read afterwards.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		// The crop activity writes to cropFile, which the REQUEST_CODE_CUT case then scans and
		// uploads.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	/**
	 * Posts cropFile as multipart field "tmp_name" to the endpoint chosen by uploadType. "uid" is
	 * sent only when user.mid is not null.
	 */
	private void uploadCropFile() {
		String path;
		if(uploadType==1){
		path= "https://www.video-site.example/index.php/appapi/uploadAvatar";
		}else{
			path= "https://www.video-site.example/index.php/appapi/uploadUserBG";
		}
		RequestParams params = new RequestParams();
		// With no crop file, the toast shows and no request is sent; the endpoint has already been
		// chosen but is unused.
		if (cropFile == null) {
			Toast.makeText(mActivity, "上传失败...", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			params.put("tmp_name", cropFile,
					"application/octet-stream");
			if (user.mid != null) {
				params.put("uid", user.mid);
			}
			// The post is asynchronous, and its handler calls back into service or mActivity after
			// the dialog has been dismissed.
			client.post(path, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// A null JSON body is passed on as the empty string, so the service
							// method always gets a non-null argument.
							if(uploadType==1){
							if (response != null) {
								service.uploadAvatar(response.toString());
							} else {
								service.uploadAvatar("");
							}
							
						}else{
							if (response != null) {
								service.upbackground(response.toString());
							} else {
								service.upbackground("");
							}
						}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Toast.makeText(mActivity, "上传失败...", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							// Logs the percentage sent; for example, 512 of 2048 bytes logs 25.0.
							Log.e("====",
									(bytesWritten / (float) totalSize) * 100
											+ "");
							super.onProgress(bytesWritten, totalSize);
						}

					});
		} catch (FileNotFoundException e) {
			// params.put throws this when cropFile does not exist; it is only printed, with no
			// toast and no request.
			e.printStackTrace();
		}
	}
}
