package camerainfo;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Holds the characteristics of the camera in use.
 */
public interface CameraInfoHolder {
    CameraCharacteristics getCameraCharacteristics();
}
