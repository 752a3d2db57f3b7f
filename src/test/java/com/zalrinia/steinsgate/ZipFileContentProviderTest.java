/*
 * Builds the main expansion zip where the manifest's content provider looks for it, with one text
 * entry inside. It then reads that entry back through the ContentResolver and checks the bytes
 * round-trip.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file inside the app's expansion zip is read as content://<authority>/<entry>, through the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
public class ZipFileContentProviderTest {
	private static final String AUTHORITY = "com.zalrinia.steinsgate.provider.ZipFileContentProvider";

	@Test
	public void readsAnEntryOfTheMainZip() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The obb name carries the installed versionCode, e.g. main.<versionCode>.<package>.obb,
		// so the provider can find the zip that belongs to the running version.
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
		dir.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
				new File(dir, "main." + version + "." + app.getPackageName() + ".obb")));
		zip.putNextEntry(new ZipEntry("movies/op.txt"));
		zip.write("opening".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();

		// The path after the authority is the entry name inside the zip.
		InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://" + AUTHORITY + "/movies/op.txt"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[64];
		int n;
		// Copies 64-byte chunks until read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		assertEquals("opening", out.toString("UTF-8"));
	}
}
