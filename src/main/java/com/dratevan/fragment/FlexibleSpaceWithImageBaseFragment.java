package com.dratevan.fragment;

import android.view.View;

/**
 * Base of a list fragment shown under a host activity's flexible image header. The host pushes
 * its scroll position into the fragment with setScrollY; updateFlexibleSpace lays out the
 * fragment's own part of the flexible space for a scroll position. S is the type of the
 * fragment's scrolling view.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S> extends BaseFragment {

	/** Scrolls the fragment's view to match the host's scroll position. */
	public abstract void setScrollY(int scrollY, int threshold);

	protected abstract void updateFlexibleSpace(int scrollY, View view);
}
