/*
 * Stand-in for the MaterialTabs library's MaterialTab, which no registry serves: written from the
 * app's callers (zentevik/BottomToolBar.java). A tab is an icon in its host's row.
 */
package it.neokree.materialtabs;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class MaterialTab {
    final ImageView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(ImageView view) {
        this.view = view;
    }

    public MaterialTab setIcon(Drawable icon) {
        view.setImageDrawable(icon);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
