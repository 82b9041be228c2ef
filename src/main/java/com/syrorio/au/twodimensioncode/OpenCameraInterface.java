/*
 * Puts camera opening behind one method so that callers can swap the implementation.
 */
package com.syrorio.au.twodimensioncode;

import android.hardware.Camera;

/**
 * Opens a device camera.
 */

public interface OpenCameraInterface {
	Camera open();
}
