package cn.com.xy.sms.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Unpacking a downloaded resource zip into the SDK's folder. */
public class XyUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ByteArrayInputStream zip(String name, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry(name));
		out.write(text.getBytes("UTF-8"));
		out.close();
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	@Test
	public void unZipWritesEntriesInsideTheFolderOnly() throws Exception {
		String dir = tmp.newFolder("sdk").getPath() + File.separator;
		XyUtil.unZip(zip("rules/scene.sql", "select 1;"), "res.zip", dir);
		assertEquals("select 1;", new String(Files.readAllBytes(new File(dir, "rules/scene.sql").toPath()), "UTF-8"));
		assertFalse(new File(dir, "res.zip").exists());
		try {
			XyUtil.unZip(zip("../evil.txt", "x"), "bad.zip", dir);
			fail();
		} catch (Exception expected) {
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
