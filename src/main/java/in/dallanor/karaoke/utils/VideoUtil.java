package in.dallanor.karaoke.utils;

import android.hardware.Camera;

import java.util.List;

public class VideoUtil {
	/**
	 * get the first supported preview size no wider than 640
	 * 
	 * @param mParameters
	 * @return
	 */
	public static Camera.Size getCameraSize(Camera.Parameters mParameters) {
		Camera.Size c_size = null;
		List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
		System.out.println("sizes" + sizes.size());
		for (Camera.Size size : sizes) {
			System.out.println(size.width + "  " + size.height);
			// Takes the first size in list order with width at most 640, not the largest such
			// size; returns null if none qualifies.
			if (size.width <= 640) {
				c_size = size;
				break;
			}
		}
		return c_size;
	}

}
