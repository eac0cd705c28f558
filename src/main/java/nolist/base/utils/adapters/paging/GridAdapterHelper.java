/*
 * Drives endless scrolling for a RecyclerView: a scroll listener compares the item count with the
 * last visible position and requests the next page once the list is within threshold items of its
 * end. After a request the helper stays in a loading state until nextPage or reset clears it, and
 * markEnd blocks requests until reset.
 */
package nolist.base.utils.adapters.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridAdapterHelper extends AdapterHelper {
    private LoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loading = false;
    private int threshold = 10;
    private ScrollCallback scrollCallback;

    private int page = 0;

    private int totalItemCount;
    private int lastVisibleItem;
    private boolean ended = false;

    public GridAdapterHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachScrollListener();
    }

    /**
     * The layout manager is read once here, so it must be set on the RecyclerView before
     * construction; the cast accepts LinearLayoutManager and subclasses such as GridLayoutManager.
     */
    private void attachScrollListener() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollCallback != null) {
                    scrollCallback.onScrolled(dx, dy);
                }
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With threshold 10, 50 items and last visible position 40 give 50 <= 50, so a
                // load starts, while position 39 does not; a zero dy skips the call RecyclerView
                // makes after a layout pass.
                if (!loading && !ended && totalItemCount <= (lastVisibleItem + threshold) && dy != 0) {
                    // End has been reached
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                    loading = true;
                }
            }
        });
    }

    @Override
    public void reset() {

        this.page = 1;
        loading = false;
        ended = false;
    }

    @Override
    public void nextPage() {
        loading = false;
        this.page++;
    }


    @Override
    public void markEnd() {
        ended = true;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ScrollCallback {
        void onScrolled(int dx, int dy);
    }
}
