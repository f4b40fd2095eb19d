package com.tortator.util;

import com.tortator.GameApp;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Where the downloaded icon iconName (a path part of its URL) is kept; the folder is made if
	 * needed.
	 */
	public static String getIconPath(String iconName) throws IOException {
		File dir = new File(GameApp.instance().getCacheDir(), "icon");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		return new File(dir, iconName.replace('/', '_')).getPath();
	}
}
