/*
 * Single-method callback that receives a view together with an int position.
 */
package com.dratevan.adppter;

import android.view.View;

public interface OnCustomListener {
	public abstract void onCustomerListener(View v, int pos);
}
