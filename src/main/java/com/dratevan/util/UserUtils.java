/*
 * Sets an ImageView to the cached user's avatar, preferring a local file named from the photo
 * directory, the user's mid and "_icon.jpg", then loading member_avatar by URL, and falling back
 * to a default drawable when no user or avatar URL is cached.
 */
package com.dratevan.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dratevan.R;
import com.dratevan.rest.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserUtils {
    public static void setUser(ImageView iv){
        User user = XSCache.getInstance().get("user", User.class);
        if (user == null || TextUtils.isEmpty(user.member_avatar)){
            iv.setImageResource(R.drawable.home_icon_06);
            return;
        }
        File file = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
        if (Utils.fileIsExists(file)){
            iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            ImageLoader.getInstance().displayImage(user.member_avatar, iv);
        }
    }
}
