/*
 * Copies a bundled asset folder into a temporary directory twice, once without and once with
 * overwriting, around a local file that already sits at the destination, then tries an asset that
 * does not exist.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Copying bundled configs out of the assets (the dream config copies whole folders). */
@RunWith(RobolectricTestRunner.class)
public class AssetCopyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderCopiesWithItsSubfoldersAndAKeptFileIsNotOverwritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dst = tmp.getRoot() + "/config/artwork";
        File kept = new File(dst, "artwork_group.json");
        // This file stands in for one the user already has; it decides whether the copy's
        // overwrite flag is honoured.
        assertTrue(FileUtils.writeStringToFile("local", kept.getPath()));

        // With the flag false, the existing file keeps its content while missing files, including
        // those in subfolders, are still copied.
        assertTrue(FileUtils.copyAssets(context, "config/artwork", dst, false));
        assertEquals("local", FileUtils.readFileAsString(kept.getPath()));
        assertTrue(new File(dst, "Anime/action.json").isFile());

        assertTrue(FileUtils.copyAssets(context, "config/artwork", dst, true));
        assertFalse("local".equals(FileUtils.readFileAsString(kept.getPath())));
        // An asset path that does not exist makes the copy report false rather than throw.
        assertFalse(FileUtils.copyAssets(context, "config/no_such_file.json", dst + "/x.json", true));
    }
}
