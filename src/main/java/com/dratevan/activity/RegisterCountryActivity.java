/*
 * Builds the country list from R.array.screens_countries, keeping a SortModel list and the
 * displayed label list in the same order, so a tapped row's position indexes both lists.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.model.SortModel;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Country picker for RegisterSMSActivity. Each entry of R.array.screens_countries is
 * "name,code"; the tapped one goes back as a SortModel in "data" with result code 2.
 */
@EActivity(R.layout.activity_register_country)
public class RegisterCountryActivity extends BaseActivity {

	@ViewById
	ListView lv_country;

	private ArrayList<SortModel> mList;

	@AfterViews
	void afterViews() {
		mList = new ArrayList<SortModel>();
		ArrayList<String> names = new ArrayList<String>();
		for (String country : getResources().getStringArray(R.array.screens_countries)) {
			// Each entry is split at its commas. "Name,86" gives the model ("Name", "86") and the
			// label "Name  +86"; any text after a second comma is dropped.
			String[] parts = country.split(",");
			mList.add(new SortModel(parts[0], parts[1]));
			names.add(parts[0] + "  +" + parts[1]);
		}
		lv_country.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@ItemClick(R.id.lv_country)
	void choose(int position) {
		Intent intent = new Intent();
		// SortModel goes into the Intent as an extra, so it must be a type that putExtra accepts.
		intent.putExtra("data", mList.get(position));
		setResult(2, intent);
		finish();
	}

	@Click(R.id.back_ib)
	void back() {
		finish();
	}
}
