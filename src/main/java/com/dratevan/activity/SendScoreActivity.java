/*
 * Empty subclass of BaseActivity with no layout or behaviour declared.
 */
package com.dratevan.activity;

import com.dratevan.app.BaseActivity;

public class SendScoreActivity extends BaseActivity {
}
