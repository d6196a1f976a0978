/*
 * Attaches a scroll listener to a post list. Each scroll delta is reported to a Callback as up or
 * down, and when scrolling settles, autoPlay walks the visible rows and asks the adapter to play
 * the first post row that is at least half on screen. The singleton holds no state of its own.
 * Each setOnScrollListener call adds another listener, so calling it twice on one list reports and
 * auto-plays twice.
 */
package net.welvetec.mixin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.welvetec.mixin.adapter.AdapterPostsRecycler;

/**
 * 动态列表滚动：通知上滑/下滑，停止滚动时自动播放露出一半以上的第一个视频
 */
public class VideoUtils {

    private static VideoUtils instance;

    private VideoUtils() {
    }

    /**
     * Lazily created under the class lock, using the same double-checked pattern: the outer test
     * skips locking after the first call and the inner one prevents a second instance.
     */
    public static VideoUtils get() {
        if (instance == null) {
            synchronized (VideoUtils.class) {
                if (instance == null) {
                    instance = new VideoUtils();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        /** 列表向上滚（手指上滑） */
        void onScrollUp();

        /** 列表向下滚（手指下滑） */
        void onScrollDown();
    }

    /**
     * @param headerCount 列表头部 View 的个数，算条目位置时减去
     * @param isAutoPlay  停止滚动时是否自动播放
     */
    public void setOnScrollListener(Context context, final RecyclerView recyclerView, final AdapterPostsRecycler adapter,
                                    final int headerCount, final boolean isAutoPlay, final Callback callback) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (callback == null) {
                    return;
                }
                // A positive dy means the content moved up, which is reported as onScrollUp; a dy
                // of 0 reports nothing.
                if (dy > 0) {
                    callback.onScrollUp();
                } else if (dy < 0) {
                    callback.onScrollDown();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Auto-play runs only once the list comes to rest, not during drags or flings, and
                // only when it is enabled and an adapter is given.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAutoPlay && adapter != null) {
                    autoPlay(rv, adapter, headerCount);
                }
            }
        });
    }

    private void autoPlay(RecyclerView rv, AdapterPostsRecycler adapter, int headerCount) {
        // Other layout managers skip auto-play; GridLayoutManager extends LinearLayoutManager, so
        // grids pass this check.
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // NO_POSITION means no rows are laid out, as in an empty list.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = first; i <= last; i++) {
            View itemView = manager.findViewByPosition(i);
            // Header rows are skipped, because positions below headerCount are not posts.
            if (itemView == null || i < headerCount) {
                continue;
            }
            Rect rect = new Rect();
            // getLocalVisibleRect gives the on-screen part of the row, and height * 2 >= full
            // height means at least half is visible; for example, a 400px row needs 200px showing.
            // Only the first such row plays, after which the method returns.
            if (itemView.getLocalVisibleRect(rect) && rect.height() * 2 >= itemView.getHeight()) {
                // The adapter index excludes headers; with 1 header, list position 3 is post 2.
                adapter.autoPlayItem(itemView, i - headerCount);
                return;
            }
        }
    }
}
