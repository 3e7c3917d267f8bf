/*
 * Subclass of AbstractCameraService that adds no members of its own.
 */
package git.my.camera.core;

public class MobileCameraService extends AbstractCameraService {
}
