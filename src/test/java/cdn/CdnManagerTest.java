/*
 * Sets up the shared CdnManager singleton in each test and checks how URLs are joined from host,
 * app folder and path, and which reported errors switch requests to the backup host.
 */
package cdn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CDN URLs sit below the app's folder, and a failing main host gives way to the backup. */
@RunWith(RobolectricTestRunner.class)
public class CdnManagerTest {

    @Test
    public void urlsAreBuiltBelowTheAppFolder() {
        CdnManager cdn = CdnManager.getInstance();
        cdn.init("alvibex", "https://cdn.test/", "https://backup.test", null, null);
        assertEquals("https://cdn.test/alvibex/config_cn/config.json", cdn.buildUrl(true, "config_cn/config.json"));
        assertEquals("https://cdn.test/alvibex/model/mnn/a.dat", cdn.resolveUrl(true, "/model/mnn/a.dat"));
        // With false, the path is joined to the host without the app folder.
        assertEquals("https://cdn.test/gzy/x.json", cdn.resolveUrl(false, "gzy/x.json"));
    }

    @Test
    public void aMissingFileKeepsTheHostButAServerFailureSwitchesToTheBackup() {
        CdnManager cdn = CdnManager.getInstance();
        cdn.init("alvibex", "https://cdn.test", "https://backup.test", null, null);
        // A 404 means the file is missing, so the main host is kept; the 503 below switches later
        // URLs to the backup host.
        cdn.reportError(null, 404, "https://cdn.test/alvibex/a.png");
        assertEquals("https://cdn.test/alvibex/a.png", cdn.resolveUrl(true, "a.png"));
        cdn.reportError(null, 503, "https://cdn.test/alvibex/a.png");
        assertEquals("https://backup.test/alvibex/a.png", cdn.resolveUrl(true, "a.png"));
    }
}
