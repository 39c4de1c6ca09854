/*
 * Builds a row of category buttons in title_bar from the category list fetched after layout, with
 * a fixed first entry prepended. The button at index is drawn selected, and its cid is reported
 * through the CategoryButtonClick holder both when the row is built and on every tap. The holder
 * must be set through setHolder, and any initial index through setInitIndex, before the category
 * result arrives.
 */
package com.dratevan.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratevan.R;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Category;
import com.dratevan.rest.model.Recommend;
import com.dratevan.rest.model.Result;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_header_category)
public class HeaderCategoryFragment extends BaseFragment {

    @ViewById
    LinearLayout title_bar;
    @Bean
    XSRestService service;
    List<Recommend> mList = new ArrayList<>();

    CategoryButtonClick holder;

    /**
     * The position of the selected button in title_bar. If it is past the last button, no button
     * is shown selected and the holder is not called when the row is built.
     */
    public int index = 0;

    public interface CategoryButtonClick {
        void click(String cid);
    }

    void setHolder(CategoryButtonClick h) {
        holder = h;
    }

    List<Category> categoryList = new ArrayList<>();

    public void setInitIndex(int initIndex) {
        index = initIndex;
    }

    @AfterViews
    void afterViews() {
        service.getCategory();
    }

    @UiThread
    public void onEvent(Result res) {
        if ("category".equals(res.tag)) {
            // On a null body the previous list is kept and the row is rebuilt from it. Otherwise
            // the fixed entry goes first, so server categories start at position 1.
            List<Category> list = res.getListBody(Category.class);
            if (list != null) {
                Category main = new Category("9", "最新视频");
                categoryList.clear();
                categoryList.add(main);

                categoryList.addAll(list);
            }

            initCategory();
        }
    }

    private void initCategory() {
        int i = 0;
        // Removing the old buttons first keeps a repeated category result from doubling the row.
        title_bar.removeAllViews();
        if (categoryList != null) {
            for (Category category : categoryList) {
                Button btn = new Button(mActivity);//new Button
                btn.setBackgroundResource(R.drawable.shape_red_button_bg);
                // The selected button gets an opaque background and white text; the others get a
                // transparent background and grey text.
                if (i == index) {
                    btn.getBackground().setAlpha(255);
                    btn.setTextColor(Color.rgb(255, 255, 255));
                    holder.click(category.cid);
                } else {
                    btn.getBackground().setAlpha(0);
                    btn.setTextColor(Color.rgb(148, 148, 148));
                }
                btn.setText(category.category_name);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(5, 15, 5, 0);
                btn.setPadding(20, 3, 20, 3);
                btn.setLayoutParams(param);
                // Each button carries its Category as a tag, which categoryOnClick reads back to
                // find the cid.
                btn.setTag(category);
                btn.setTextSize(18);
                title_bar.addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryOnClick(v);
                    }
                });
                i++;
            }
        }
    }

    public void categoryOnClick(View v) {
        if (v != null) {
            Category clicked = (Category) v.getTag();

            // Every button is reset to unselected, and index is set to the position whose cid
            // matches the tapped button; for example, tapping the third button sets index to 2.
            for (int i = 0; i < title_bar.getChildCount(); i++) {
                View view = title_bar.getChildAt(i);
                view.getBackground().setAlpha(0);
                ((Button) view).setTextColor(Color.rgb(148, 148, 148));
                Category category = (Category) view.getTag();
                if (clicked.cid.equals(category.cid)) {
                    index = i;
                }
            }

            v.getBackground().setAlpha(255);
            ((Button) v).setTextColor(Color.rgb(255, 255, 255));
            holder.click(clicked.cid);
        }
    }

}
