/*
 * Scroll listener whose two callbacks do nothing; setting it on an AbsListView replaces the
 * previous listener, so scrolling then triggers no paging.
 */
package com.alnenex.FishGame;

import android.widget.AbsListView;

class NoOpScrollListener implements AbsListView.OnScrollListener {
	final GameActivity activity;

	NoOpScrollListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}
}
