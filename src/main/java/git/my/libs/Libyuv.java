/*
 * Declares private native I420 scale and crop entry points and a hello call, and loads the libyuv
 * native library when the class is first initialized.
 */
package git.my.libs;

public final class Libyuv {
    private static native void nativeHello();

    private static native void nativeI420Scale(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int filterMode);

    private static native void nativeI420Crop(byte[] src, int srcWidth, int srcHeight, byte[] dst, int left, int top, int width, int height);

    static {
        // If the library cannot be loaded, this throws and the class fails to initialize, so none
        // of the native methods can be bound.
        System.loadLibrary("libyuv");
    }
}
