/*
 * The update path is computed once, when the class loads, and every caller shares that same File.
 */
package com.zallenex.dx.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/** Where Version saves the downloaded update package; MoreActivity hands it to the installer. */
	public static File updateFile = new File(Environment.getExternalStorageDirectory(),
			"dx/dx_update.apk");
}
