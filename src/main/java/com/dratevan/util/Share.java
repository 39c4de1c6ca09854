/*
 * Shows a share dialog built from the given title, image URL, text and link, replacing any
 * fragment tagged "dialog" and adding the change to the back stack so Back closes it.
 */
package com.dratevan.util;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.dratevan.fragment.ShareOptionFragment;
import com.dratevan.rest.model.ShareObj;

public class Share {

    public static void showDialog(Context context, String title, String shareImageUrl, String content, String url) {
        if (context != null) {
            // context must be a FragmentActivity because of the cast; a null context does nothing.
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment prev = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            Log.e("====", "" + title);
            Log.e("====", "" + shareImageUrl);
            Log.e("====", "" + content);
            Log.e("====", "" + url);
            ShareObj shareObj = new ShareObj();
            // Every call uses share type 4.
            shareObj.setShareType(4);
            shareObj.setTitle(title);
            shareObj.setImageUrl(shareImageUrl);
            shareObj.setContent(content);
            shareObj.setUrl(url);
            DialogFragment dialogFragment = ShareOptionFragment.newInstance(shareObj);
            // show adds the dialog and commits ft, so the removal and back-stack entry take effect
            // in the same commit.
            dialogFragment.show(ft, "dialog");
        }
    }
}
