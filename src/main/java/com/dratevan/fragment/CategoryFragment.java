/*
 * Hosts the category header and three child pages in one container, and shows one of them based on
 * the type the header reports. Type "3" shows teach, "9" shows main, and any other type shows
 * common and reloads it for that type. An index requested before the header exists is kept in
 * needIndex and applied once the views are ready.
 */
package com.dratevan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dratevan.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;

@EFragment(R.layout.fragment_category)
public class CategoryFragment extends Fragment implements HeaderCategoryFragment.CategoryButtonClick {
	@FragmentById
	HeaderCategoryFragment header;
	CategoryCommonFragment_ common = new CategoryCommonFragment_();
	CategoryTeachFragment_ teach = new CategoryTeachFragment_();
	CategoryMainFragment_ main = new CategoryMainFragment_();

	@AfterViews
	void afterViews() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// All three are added once, with main shown first. Later switches only hide and show them,
		// so each keeps its views and state. Pages that the child manager restores after the
		// activity is recreated make way for them.
		List<Fragment> restored = getChildFragmentManager().getFragments();
		for (int i = 0; restored != null && i < restored.size(); i++) {
			if (restored.get(i) != null) {
				ft.remove(restored.get(i));
			}
		}
		ft.add(R.id.content, teach).hide(teach);
		ft.add(R.id.content, common).hide(common);
		ft.add(R.id.content, main).show(main).commit();
		// Registers this fragment to receive the header's click callbacks.
		header.setHolder(this);
		header.setInitIndex(needIndex);
	}

	public void setIndexCategory(int index) {
		this.needIndex = index;
		// Before the views exist, only needIndex is stored; after that, the header is clicked
		// programmatically unless that index is already current.
		if (header != null && index != header.index) {
			header.categoryOnClick(header.title_bar.getChildAt(index));
		}
	}

	private String selected = "";
	private int needIndex = 0;

	@Override
	public void click(String type) {
		// A repeated click on the current type does nothing, so common is not reloaded for the
		// same category.
		if (!selected.equals(type)) {
			selected = type;

			if (type.equals("3")) {
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				ft.hide(common);
				ft.hide(main);
				ft.show(teach).commit();
			} else if (type.equals("9")) {
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				ft.hide(common);
				ft.hide(teach);
				ft.show(main).commit();
			} else {
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				ft.hide(teach);
				ft.hide(main);
				ft.show(common).commitAllowingStateLoss();
				common.reset(type);
			}
		}
	}
}
