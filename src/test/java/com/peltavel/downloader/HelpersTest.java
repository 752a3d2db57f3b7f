package com.peltavel.downloader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HelpersTest {
	/** A block missing on disk fails the join with an exception, which CatFileTask reports as FILE_FAIL. */
	@Test(expected = IllegalStateException.class)
	public void joinWithAMissingBlockFails() throws Exception {
		File dir = Files.createTempDirectory("catfile").toFile();
		Helpers.catfile("chapter00.pkg0", "chapter00.pkg", dir.getPath());
	}
}
