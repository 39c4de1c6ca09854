// Stand-in for KJEmoji's InputHelper (org.kymjs.emoji.helper.InputHelper). The emoji panel
// (KJEmojiFragment) inserts Unicode emoji, which a TextView shows as they are, so the text is set
// unchanged.
package org.kymjs.emoji.helper;

import android.widget.TextView;

public class InputHelper {
    public static void input(TextView textView, String text) {
        textView.setText(text);
    }
}
