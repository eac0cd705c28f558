/*
 * Requests further pages for a RecyclerView as the user nears the end of the list, with a loading
 * flag that blocks repeat requests until nextPage or reset and an ended flag, set by markEnd, that
 * stops them until reset.
 */
package nolist.base.utils.adapters.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearAdapterHelper extends AdapterHelper {
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loading = false;
    private int threshold = 10;


    private int page = 0;

    private int totalItemCount;
    private int lastVisibleItem;
    private boolean ended = false;

    public LinearAdapterHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachScrollListener();
    }

    private void attachScrollListener() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With no dy check, the (0, 0) call after a layout pass can also trigger: 5 items
                // with last visible position 4 give 5 <= 14, so a load starts before any scroll.
                if (!loading && !ended && totalItemCount <= (lastVisibleItem + threshold)) {
                    // End has been reached
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                    // Stays true until the caller reports the page with nextPage or calls reset;
                    // until then no further requests fire.
                    loading = true;
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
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
}
