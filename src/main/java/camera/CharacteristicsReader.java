/*
 * Reads one camera characteristic at a time by looking the key up in the characteristics the held
 * CameraInfoHolder supplies.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;

import camerainfo.CameraInfoHolder;

/**
 * Reads single values through {@link CameraInfoHolder#getCameraCharacteristics()}.
 */
public final class CharacteristicsReader
{

	private final CameraInfoHolder cameraInfo;


	public CharacteristicsReader(CameraInfoHolder cameraInfo)
	{
		this.cameraInfo = cameraInfo;
	}

	public <T> T getCharacteristic(CameraCharacteristics.Key<T> key)
	{
		// Nothing is cached here; each call asks the holder again.
		return cameraInfo.getCameraCharacteristics().get(key);
	}
}
