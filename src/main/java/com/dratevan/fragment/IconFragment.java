/*
 * Shows one image in a dialog, in one of two modes chosen by ImageWH.getImageGif(img). A still
 * image is loaded from img with Universal Image Loader behind a progress bar, and a tap on it
 * dismisses the dialog. For a GIF, the still img2 is loaded and sized first. When it arrives,
 * showGif replaces it with an animated drawable of img, read from the GIF cache directory when its
 * name is listed there, or else downloaded with the client made in onAttach and written to that
 * directory. img and img2 are set by newInstance and kept across recreation through the saved
 * state.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dratevan.R;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class IconFragment extends DialogFragment {
	/**
	 * The last instance made. Each newInstance call makes a new one, so a dialog still shown keeps
	 * its own images.
	 */
	private static IconFragment instance;
	/**
	 * Source of the shown image and, in GIF mode, of the animated file; its name from
	 * ImageWH.getImageName keys the GIF cache.
	 */
	private String img;
	/**
	 * Used only in GIF mode. It is loaded as the still that shows first, and it supplies the size
	 * string.
	 */
	private String img2;
	private Activity mActivity;
	private AsyncHttpClient asyncHttpClient;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		// A new client is made on every attach. It is used only by showGif() for GIF downloads.
		asyncHttpClient = new AsyncHttpClient();
	}
	
	public static IconFragment newInstance(String img, String img2) {
		instance = new IconFragment();
		instance.img = img;
		instance.img2 = img2;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dialog2);
		// When the system recreates the dialog it uses the no-argument constructor, so the fields
		// set by newInstance are lost and are read back here from the bundle.
		if (savedInstanceState != null) {
			img = savedInstanceState.getString("img");
			img2 = savedInstanceState.getString("img2");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putString("img", img);
		outState.putString("img2", img2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// The mode is chosen from img alone; img2 matters only inside this branch.
		if (ImageWH.getImageGif(img)) {
			view = getActivity().getLayoutInflater().inflate(R.layout.gif, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setVisibility(View.GONE);
			final GifImageView  gifView = (GifImageView) view.findViewById(R.id.gif);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			gifView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			String imageWh = ImageWH.getImageWH(this.img2);
			// With no size string nothing is loaded, and the GIF view stays empty.
			// Integer.parseInt throws NumberFormatException if either part is not a whole number.
			if (!"".equals(imageWh)) {
				int width = Integer.parseInt(ImageWH.getImageWidth(imageWh));
				int height = Integer.parseInt(ImageWH.getImageHeight(imageWh));
				// Sizes gifView from the screen width and the image's own width and height, with a
				// factor of 1.0.
				ImageWH.setImageLayoutParamCenter(gifView, 
						ImageWH.getWidth(getActivity()),
						width, 
						height, 
						1.0f);
				
				final ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(img2, gifView, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The still bitmap of img2 shows first. showGif() then swaps in the animated
						// drawable.
						gifView.setImageBitmap(loadedImage);
						
						// showGif runs only after the still has loaded, so if img2 fails the
						// animated GIF is never requested.
						showGif(gifView, progressBar);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			}
		}else {
			 view = inflater.inflate(R.layout.fragment_icon, null);
			 final ImageView image = (ImageView) view.findViewById(R.id.image);
			 final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
				
			 ImageLoader imageLoader = ImageLoader.getInstance();
			 // The progress bar is shown on start and hidden on every end state: failure,
			 // completion and cancel.
			 imageLoader.displayImage(img,image,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View loadingView) {
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View loadingView,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage) {
						image.setImageBitmap(loadedImage);
						progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View loadingView) {
						progressBar.setVisibility(View.GONE);
					}
				});
			
			 image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		}
		
		return view;
	}
	
	/**
	 * Called from the img2 load callback. When the GIF's name is listed, the file is read from the
	 * cache directory. Otherwise it is fetched over HTTP and written there, so a later viewing of
	 * the same name skips the download.
	 */
	public void showGif(final GifImageView gifView, final ProgressBar progressBar) {
		ArrayList<String> gifList = (ArrayList<String>) Utils.getGifNameList();
		boolean isHave = false;
		// Linear search for an exact name match; the list is fetched from Utils.getGifNameList on
		// each call.
		for (int i = 0;i < gifList.size();i ++) {
			if (gifList.get(i).equals(ImageWH.getImageName(img))) {
				isHave = true;
				break;
			}
		}
		if (isHave) {
			try {
				// The path is built from the GIF directory and the same name used for the lookup
				// and for the write below. On IOException the still bitmap stays in place.
				GifDrawable gifFromPath = new GifDrawable(ImageLoaderUtils.getString(Utils.getGifDir(), ImageWH.getImageName(img)));
				gifView.setImageDrawable(gifFromPath);		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			asyncHttpClient.get(img, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] body) {
					try {
						// The drawable is shown before the file is written, so a failed write
						// still leaves the animation on screen.
						GifDrawable gifFromBytes = new GifDrawable(body);
						gifView.setImageDrawable(gifFromBytes);		
						File file = new File(ImageLoaderUtils.getString(Utils.getGifDir(), ImageWH.getImageName(img)));			
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
						bos.write(body);
						bos.close();
						progressBar.setVisibility(View.GONE);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					// The progress bar covers only the download; the cache-hit path never shows
					// it.
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					progressBar.setVisibility(View.GONE);
					// The toast uses the activity saved in onAttach.
					Toast.makeText(mActivity, "加载网络图片出错", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}
			});
		}
	}
}
