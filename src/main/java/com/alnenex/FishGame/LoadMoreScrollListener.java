/*
 * When the list stops with its last row visible, this asks for another page of search results
 * until pageIndex reaches 4, then removes the loading footer instead.
 */
package com.alnenex.FishGame;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final GameActivity activity;

	LoadMoreScrollListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
			try {
				if (activity.pageIndex < 4) {
					activity.pageIndex++;
					// A search runs only when searchResults exceeds pageSize, yet pageIndex
					// advances either way. At 3 it becomes 4, and the next stop at the end drops
					// the footer.
					if (activity.searchResults.size() > activity.pageSize) {
						activity.startFindFriend();
					}
				} else {
					if (activity.loadMoreList.getFooterViewsCount() > 0) {
						activity.loadMoreList
								.removeFooterView(activity.loadingFooter);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
