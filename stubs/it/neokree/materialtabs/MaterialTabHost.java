/*
 * Stand-in for the MaterialTabs library's MaterialTabHost, which no registry serves: written from
 * the app's callers (zentevik/BottomToolBar.java). A row of icon tabs: tapping one selects it and
 * tells its listener (onTabReselected when it was already selected); the selected tab is drawn
 * opaque, the others dimmed.
 */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;
    private int accentColor;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public MaterialTab newTab() {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new MaterialTab(view);
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.position == selected) {
                    tab.listener.onTabReselected(tab);
                    return;
                }
                if (selected >= 0) {
                    tabs.get(selected).listener.onTabUnselected(tabs.get(selected));
                }
                setSelectedNavigationItem(tab.position);
                tab.listener.onTabSelected(tab);
            }
        });
        if (selected < 0) {
            setSelectedNavigationItem(0);
        } else {
            tab.view.setAlpha(0.4f);
        }
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.view.setAlpha(tab.position == position ? 1f : 0.4f);
        }
    }
}
