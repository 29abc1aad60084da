/*
 * Checks that FileCache.unzip rejects an archive whose entry path climbs out of the target folder
 * with ../, and that nothing is written beside the target.
 */
package com.ads.overlay;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File zip(String entry, String text) throws Exception {
		// The archive is built in JUnit's temporary folder, which the rule deletes after each
		// test.
		File zip = folder.newFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry(entry));
		out.write(text.getBytes("UTF-8"));
		out.close();
		return zip;
	}

	@Test
	public void unzipRefusesAnEntryThatLeavesTheTargetFolder() throws Exception {
		File target = folder.newFolder("target");
		assertFalse(FileCache.unzip(zip("../outside.html", "<p>ad</p>").getPath(), target.getPath()));
		// The escaped entry would land in the temporary folder's root, one level above target, so
		// its absence shows nothing was written.
		assertFalse(new File(folder.getRoot(), "outside.html").exists());
	}
}
