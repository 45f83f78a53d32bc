package uk.co.braratra.android.library.ui.fragment;

/**
 * GRID_THEN_LIST is the only mode that shows both layouts, grid first.
 */
enum LayoutMode {
    /**
     * Fragment can only display a list of editorials. All editorial items will be displayed as
     * list entries.
     */
    LIST_ONLY,

    /**
     * Fragment can only display a grid of editorials. All editorial items will be displayed in
     * grid format.
     */
    GRID_ONLY,

    /**
     * Fragment displays a grid of editorials first, and then a list.
     */
    GRID_THEN_LIST,
}
