/*
 * Opens a camera through the no-argument Camera.open(), which picks the first back-facing camera.
 */
package com.syrorio.au.twodimensioncode;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

	@Override
	public Camera open() {
		return Camera.open();
	}

}
