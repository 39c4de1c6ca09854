/*
 * Shows the given images in a ViewPager. Animated GIFs are cached as files in the gif directory,
 * and other images go through the ImageLoader. afterViews chooses the list, the adapter builds
 * each page from getUrl's address, and showGif either decodes the cached file or downloads it once
 * and saves it. A "n/total" counter follows the current page.
 */
package com.dratevan.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen pages of the photos (the thumbnails when no photos are given), opened at position.
 * GIFs are animated and kept in the gif directory as IconFragment does. type 1 passes absolute
 * addresses; otherwise they are paths on the media host.
 */
@EActivity(R.layout.activity_show_gif)
public class ShowGifActivity extends BaseActivity {
	@ViewById
	ViewPager vp_show_gif;
	@ViewById
	TextView tv_show_gif_num;

	@Extra
	ArrayList<String> img;
	@Extra
	int position;
	@Extra
	ArrayList<String> photo;
	@Extra
	int type;

	private List<String> mList;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	@AfterViews
	void afterViews() {
		// When both extras are given, photo wins over img. The adapter, the counter and getUrl all
		// read this one list.
		mList = photo != null ? photo : img;
		vp_show_gif.setAdapter(new GifPagerAdapter());
		vp_show_gif.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// The counter is 1-based: page 0 of 4 reads "1/4".
				tv_show_gif_num.setText((page + 1) + "/" + mList.size());
			}
		});
		vp_show_gif.setCurrentItem(position);
		// This is set directly as well, because the listener never fires when the start position
		// is the page already shown, such as 0.
		tv_show_gif_num.setText((vp_show_gif.getCurrentItem() + 1) + "/" + mList.size());
	}

	/**
	 * With type 1, or when the path already starts with "http", the path is used as it is.
	 * Otherwise it goes under Constants.GIF_URL: a leading "/" is appended directly, and any other
	 * path is joined with a "/" through getString.
	 */
	private String getUrl(String path) {
		if (type == 1 || path.startsWith("http")) {
			return path;
		}
		return path.startsWith("/") ? Constants.GIF_URL + path
				: ImageLoaderUtils.getString(Constants.GIF_URL, "/", path);
	}

	class GifPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			// Each page picks its layout by URL: the gif layout with its text hidden, or the
			// still-image layout whose tap closes the viewer.
			String url = getUrl(mList.get(page));
			View view;
			if (ImageWH.getImageGif(url)) {
				// Inflated without a parent, so the ViewPager sets the page's layout parameters
				// when the view is added.
				view = getLayoutInflater().inflate(R.layout.gif, null);
				view.findViewById(R.id.text).setVisibility(View.GONE);
				showGif((GifImageView) view.findViewById(R.id.gif),
						(ProgressBar) view.findViewById(R.id.progressBar), url);
			} else {
				view = getLayoutInflater().inflate(R.layout.fragment_icon, null);
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				// Both the success and the failure callback hide the spinner, so a failed load
				// leaves an empty page rather than an endless spinner.
				ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View loadingView, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}
				});
				// As in IconFragment, a tap on a still image closes the viewer.
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity and destroyItem removes that same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Decodes the GIF from the gif directory when its file is there; otherwise downloads it,
	 * shows it and writes the bytes to that file.
	 */
	private void showGif(final GifImageView gifView, final ProgressBar progressBar, String url) {
		// The cache file is named by ImageWH.getImageName(url), so any two URLs that give the same
		// name share one file.
		final File file = new File(ImageLoaderUtils.getString(Utils.getGifDir(), ImageWH.getImageName(url)));
		// A cached file is decoded with no network request. If decoding fails, the trace is
		// printed and the page stays blank, with no attempt to download.
		if (file.isFile()) {
			try {
				gifView.setImageDrawable(new GifDrawable(file.getAbsolutePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			progressBar.setVisibility(View.GONE);
			return;
		}
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				progressBar.setVisibility(View.GONE);
				try {
					// The drawable is set before the bytes are written, so the GIF shows even if
					// saving fails. A decode failure skips the write as well, so bytes that cannot
					// be decoded are never cached.
					gifView.setImageDrawable(new GifDrawable(body));
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					bos.write(body);
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed download hides the spinner and shows a toast, and nothing is cached.
				progressBar.setVisibility(View.GONE);
				showToast("加载网络图片出错");
			}
		});
	}
}
