/*
 * Each time the attached list stops scrolling, this advances pageIndex and reloads through
 * loadFindCondition while pageIndex is below 4. From 4 on, it removes the loading footer from
 * pagingList instead.
 */
package com.alnenex.FishGame;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class PagingScrollListener implements AbsListView.OnScrollListener {
	final GameActivity activity;

	PagingScrollListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
		// No last-row check is made, so a stop anywhere in the list loads the next page.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
			try {
				if (activity.pageIndex < 4) {
					activity.pageIndex++;
					activity.loadFindCondition();
				} else {
					if (activity.pagingList.getFooterViewsCount() > 0) {
						activity.pagingList
								.removeFooterView(activity.loadingFooter);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
