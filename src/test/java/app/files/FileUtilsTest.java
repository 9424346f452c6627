/*
 * Covers three round trips in FileUtils: zipping a file and unzipping it to the same bytes, an XOR
 * copy that is undone by a second XOR copy, and a recursive delete of a folder written with
 * writeStringToFile.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The upload packing (zip, XOR copy) and unpacking, and recursive delete. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aZippedFileUnzipsToTheSameBytes() throws Exception {
        File src = tmp.newFile("image.jpg");
        // The 0xFF byte checks that a negative byte value survives the zip round trip.
        byte[] bytes = {1, 2, 3, 4, (byte) 0xFF};
        Files.write(src.toPath(), bytes);
        // The test does not create the out folder, so zipFiles has to create it for the assertion
        // to pass.
        String zip = tmp.getRoot() + "/out/res.zip";
        assertTrue(FileUtils.zipFiles(new String[]{src.getPath()}, zip));
        String dir = tmp.getRoot() + "/unzipped";
        assertTrue(FileUtils.unzipFile(zip, dir));
        // The entry is stored under the file's bare name, so it unzips directly into dir.
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "image.jpg").toPath()));
    }

    @Test
    public void anXorCopyChangesEveryByteAndACopyOfItRestoresTheFile() throws Exception {
        File src = tmp.newFile("res.zip");
        byte[] bytes = {0, 0x5A, 0x7F, (byte) 0x80};
        Files.write(src.toPath(), bytes);
        String raw = tmp.getRoot() + "/res.raw";
        assertTrue(FileUtils.copyFileXor(src.getPath(), raw));
        byte[] coded = Files.readAllBytes(new File(raw).toPath());
        for (int i = 0; i < bytes.length; i++) {
            // Each output byte is the input byte XORed with XOR_KEY; since x ^ k ^ k = x, a second
            // copy restores the original bytes.
            assertEquals((byte) (bytes[i] ^ FileUtils.XOR_KEY), coded[i]);
        }
        String back = tmp.getRoot() + "/back.zip";
        assertTrue(FileUtils.copyFileXor(raw, back));
        assertArrayEquals(bytes, Files.readAllBytes(new File(back).toPath()));
        // A missing source file makes the copy return false.
        assertFalse(FileUtils.copyFileXor(tmp.getRoot() + "/missing", back));
    }

    @Test
    public void deletingAFolderRemovesWhatItHolds() throws Exception {
        // The nested draft/sub folder with a file inside checks that the delete goes through
        // subfolders and not only the top level.
        File dir = tmp.newFolder("draft", "sub");
        assertTrue(FileUtils.writeStringToFile("{}", dir + "/a.json"));
        assertEquals("{}", FileUtils.readFileAsString(dir + "/a.json"));
        assertTrue(FileUtils.deleteFilePath(tmp.getRoot() + "/draft"));
        assertFalse(new File(tmp.getRoot(), "draft").exists());
    }
}
