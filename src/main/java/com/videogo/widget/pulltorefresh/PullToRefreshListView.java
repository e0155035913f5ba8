/*
 * Supplies a ListView as the content of the pull-to-refresh base and tells the base when a pull
 * may begin at the top or at the bottom. Both edge checks report ready when the adapter is missing
 * or empty. Otherwise they compare the edge of the first or last visible row with the list's
 * padding.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that reloads when pulled at its top and loads more when pulled at its bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes the framework id android.R.id.list, so code that looks the list up by
        // that id can reach it.
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        // Once the first visible row is past position 0, the top is out of view and no pull from
        // the start is allowed.
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // With row 0 showing, a pull may start only when its top edge has reached the top padding;
        // with padding 8 and a child top of 0 the row is still scrolled up by 8 pixels, so this
        // returns false.
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        int lastItem = list.getCount() - 1;
        // Rows after the last visible position still lie below the view, so the end has not been
        // reached.
        if (list.getLastVisiblePosition() < lastItem) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last child is the bottom-most visible row, and a pull from the end is allowed once
        // its bottom sits at or above height minus bottom padding; a height of 800 with a padding
        // of 10 needs a bottom of 790 or less.
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
