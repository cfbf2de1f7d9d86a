/*
 * Stand-in for the MaterialTabs library's MaterialTabListener, which no registry serves: written
 * from the app's callers (zentevik/BottomToolBar.java).
 */
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
