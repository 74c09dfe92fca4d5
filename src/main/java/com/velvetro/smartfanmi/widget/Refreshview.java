package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around the list it holds (its child in the layout): pulling down while the list
 * is at its top shows a header; releasing it pulled far enough calls the listener's onRefresh on a
 * worker thread (callers may wait or load there) and keeps the header until finishRefreshing,
 * which may be called from any thread.
 */
public class Refreshview extends LinearLayout {
    private static final int PULL_TO_REFRESH = 120;
    private final TextView header;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private boolean refreshing;
    private PullToRefreshListener listener;

    public Refreshview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** @param id which refresh view this is, for callers that keep several (unused here) */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                setHeaderHeight(0);
            }
        });
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.setText(refreshing ? "正在刷新..." : height >= PULL_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
        header.requestLayout();
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && contentAtTop()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight((int) Math.max(0, (event.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (header.getLayoutParams().height >= PULL_TO_REFRESH && listener != null) {
                    refreshing = true;
                    setHeaderHeight(PULL_TO_REFRESH);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRefresh();
                        }
                    }).start();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    public interface PullToRefreshListener {
        void onRefresh();
    }
}
