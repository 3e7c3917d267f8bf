package git.my.player;

public class MyPlayer {
    public static final int state;

    // Loads the 'myplayer' native library when the class is initialized.
    static {
        // Assigned before loading, so the final field is set even if the library load throws.
        state = 0;
        System.loadLibrary("myplayer");
    }

    private static native String nativeVersion();

    private static native String nativeConfiguration();
}
