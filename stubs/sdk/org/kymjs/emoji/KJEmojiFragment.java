// Stand-in for KJEmoji's emoji keyboard (org.kymjs.emoji.KJEmojiFragment): a panel of Unicode emoji,
// hidden at first, shown while the host's Emoji.checkBox is checked; a tapped emoji is inserted at
// the cursor of Emoji.editText (com.dratevan.rest.model.Emoji, set by the host).
package org.kymjs.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dratevan.rest.model.Emoji;

public class KJEmojiFragment extends Fragment {
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE20", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39"};

    private GridView mPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPanel = new GridView(getActivity());
        mPanel.setNumColumns(6);
        mPanel.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, EMOJIS));
        mPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert(EMOJIS[position]);
            }
        });
        mPanel.setVisibility(View.GONE);
        // The root wraps the panel, so that it takes no room while the panel is hidden.
        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics())));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Emoji.checkBox != null) {
            mPanel.setVisibility(Emoji.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            Emoji.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked) {
                        hideSoftKeyboard();
                    }
                    if (mPanel != null) {
                        mPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private void insert(String emoji) {
        EditText editText = Emoji.editText;
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public boolean isShowEmojiKeyBoard() {
        return mPanel != null && mPanel.getVisibility() == View.VISIBLE;
    }

    /** Hides the emoji panel and the soft keyboard. */
    public void hideAllKeyBoard() {
        if (Emoji.checkBox != null) {
            Emoji.checkBox.setChecked(false);
        }
        if (mPanel != null) {
            mPanel.setVisibility(View.GONE);
        }
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {
        EditText editText = Emoji.editText;
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
