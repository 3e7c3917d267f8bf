package app.device.util;

/**
 * Screen metrics shared by the screens, filled once by BaseActivity.onCreate: the screen size, the
 * side-menu icon size and gap, and the menu list size.
 */
public final class DisplayState {
    private static final DisplayState INSTANCE = new DisplayState();

    public boolean initialized;
    public int width;
    public int height;
    public int menuGap;
    public int iconSize;
    public int listWidth;
    public int listHeight;

    public static DisplayState getInstance() {
        return INSTANCE;
    }

    public static DisplayState get() {
        return INSTANCE;
    }
}
