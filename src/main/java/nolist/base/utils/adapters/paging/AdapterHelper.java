/*
 * Contract shared by paging helpers: restart, advance one page, stop loading.
 */
package nolist.base.utils.adapters.paging;

public abstract class AdapterHelper {
    public abstract void reset();

    public abstract void nextPage();

    public abstract void markEnd();
}
