package com.youku.ui.activity;

/**
 * The items of the web containers' action bar: "more" opens the menu of the other four. The ids are the
 * ones the menu click handlers switch on.
 */
public final class ActionMenu {
    public static final ActionMenu more = new ActionMenu(1010, "More", R.drawable.youku_menu_more);
    public static final ActionMenu refresh = new ActionMenu(1012, "Refresh", R.drawable.youku_menu_item);
    public static final ActionMenu gotoweb = new ActionMenu(1013, "Open in browser", R.drawable.youku_menu_item);
    public static final ActionMenu share = new ActionMenu(1015, "Share", R.drawable.youku_menu_item);
    public static final ActionMenu copy = new ActionMenu(1016, "Copy link", R.drawable.youku_menu_item);

    public final int id;
    public final String name;
    public final int drawable;

    private ActionMenu(int id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }
}
