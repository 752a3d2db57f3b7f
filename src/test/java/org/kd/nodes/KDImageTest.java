/*
 * Writes a 30×20 PNG to images/btnOk.png under a temporary folder and points kdMacros.USER_PATH at
 * that folder. It then checks that KDImage loads the image by its bare name, reports its size, and
 * returns the same object on a second load. A name with no file must give null.
 */
package org.kd.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDImageTest {
	@Test
	public void imagesComeFromChapterDataAndMissingOnesAreNull() throws Exception {
		File dir = Files.createTempDirectory("kdimage").toFile();
		new File(dir, "images").mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(new File(dir, "images/btnOk.png").toPath(), png.toByteArray());
		// USER_PATH is static, so it stays set for any later test in the same JVM.
		kdMacros.USER_PATH = dir.getPath() + "/";

		assertNull(KDImage.createImageWithFile("noSuchImage"));
		KDImage image = KDImage.createImageWithFile("btnOk");
		assertEquals(30, image.getImageSize().width, 0);
		assertEquals(20, image.getImageSize().height, 0);
		// The second load returning the identical instance shows that loaded images are cached by
		// name.
		assertSame(image, KDImage.createImageWithFile("btnOk"));
	}
}
