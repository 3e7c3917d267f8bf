package app.compat;

/**
 * Called before the reflection on MemoryFile/StorageManager internals. This build targets an SDK
 * level at which those members are still reachable, so there is nothing to lift.
 */
public final class HiddenApiBypass {
    private HiddenApiBypass() {
    }

    public static void warmUp() {
    }
}
