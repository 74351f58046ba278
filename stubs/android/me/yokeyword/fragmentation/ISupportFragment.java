// Stands in for yokeyword Fragmentation's ISupportFragment (not served by any registry):
// the members this project uses, on top of androidx fragments.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /**
     * Called each time the fragment becomes visible to the user: first shown, shown again by
     * showHideFragment, or its activity resumed while it is shown.
     */
    void onSupportVisible();

    /**
     * Back press handed to this fragment first; return true when it was consumed.
     */
    boolean onBackPressedSupport();
}
