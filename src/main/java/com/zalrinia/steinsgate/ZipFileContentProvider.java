/*
 * Serves files from the app's expansion zip archives through a content provider under a fixed
 * authority.
 */
package com.zalrinia.steinsgate;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipFileContentProvider extends APEZProvider {
    @Override
    public String getAuthority() {
        return "com.zalrinia.steinsgate.provider.ZipFileContentProvider";
    }
}
