package com.peltavel.downloader;

import java.io.File;

/**
 * Contains a set of constants intended to be used globally throughout the
 * application.
 */
public class Constants {
	/**
	 * Has separators at both ends, so a storage root and a package name can be joined on directly.
	 */
	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;
}
