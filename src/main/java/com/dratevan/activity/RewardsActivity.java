/*
 * Shows the rewards layout through AndroidAnnotations, with no behaviour of its own.
 */
package com.dratevan.activity;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_rewards)
public class RewardsActivity extends BaseActivity {
}
