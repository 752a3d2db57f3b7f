package com.cynerex.steinsgate.util;

import android.content.Context;

/**
 * A font setting: the family name (used as the typeface path by the views) and the size.
 */
public class Font {
	public String m_strFontPath;
	public int m_nFontSize;

	public Font(Context context, String family, int size) {
		m_strFontPath = family;
		m_nFontSize = size;
	}
}
