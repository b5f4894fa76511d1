package wxsh.cardmanager.ui.fragment.adapter;

/**
 * Pager adapter contract that supplies an icon for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
