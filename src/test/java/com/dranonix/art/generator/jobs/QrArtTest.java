package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.MediaSelectActivity;
import com.dranonix.art.generator.activity.QRCodeEditActivity;
import com.dranonix.art.generator.activity.save.AiQrCodeSaveActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.AppDirectories;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * AI QR-code art from the home page's AI Lab: the demo assets downloaded, the editor refuses to
 * create without QR content or with a website over 100 characters, a website typed in the
 * selector's website tile becomes the content, the server draws its QR code and styles it, and
 * the result is shown, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrArtTest {

    private static final String SITE = "https://example.com/qr-art";
    /** 139 characters: over the 100 a website may have. */
    private static final String LONG_SITE = "https://tide-tables.example.org/harbour?day=15&port=Kiel&units=metric"
            + "&tz=Europe%2FBerlin&lang=de&show=high,low,sunrise,sunset&format=tables";

    @Test
    public void aWebsiteBecomesQrArtAndEmptyContentIsRefused() {
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        Screens.pause();
        LoginAndPurchaseTest.loginThenHome(main);
        // the user has let the app use the album and the camera
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        Activity lab = TemplateEditTest.openFeature(main, "AI QR Code");
        Activity edit = Screens.next(lab, QRCodeEditActivity.class);
        closeGuide();

        create(edit);
        assertTrue(TextToImageTest.shows(edit.getWindow().getDecorView(), edit.getString(R.string.qrcode_edit_no_image_tip)));
        assertNull(shadowOf(edit).peekNextStartedActivity());
        Screens.shot(edit);

        Screens.tap(edit.findViewById(R.id.rlUploadImage));
        Dialog tip = ShadowDialog.getLatestDialog();
        Screens.tap(tip.findViewById(R.id.tvDone));
        // a website over 100 characters: the create button is off, explains itself and sends nothing
        website(edit, LONG_SITE);
        assertEquals(LONG_SITE, ((TextView) edit.findViewById(R.id.tvText)).getText().toString());
        assertFalse(edit.findViewById(R.id.btnCreator).isSelected());
        create(edit);
        assertTrue(TextToImageTest.shows(edit.getWindow().getDecorView(), edit.getString(R.string.art_template_edit_url_content_invalid)));
        Screens.shot(edit.getWindow().getDecorView(), "QRCodeEditActivity-long-website");
        Screens.pause();
        Screens.pause();
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertTrue(TestApp.server().tasks().isEmpty());

        // the website taken away, and a shorter one chosen
        Screens.tap(edit.findViewById(R.id.btnDeleteUserInput));
        Screens.tap(edit.findViewById(R.id.rlUploadImage));
        website(edit, SITE);
        assertEquals(SITE, ((TextView) edit.findViewById(R.id.tvText)).getText().toString());
        assertTrue(edit.findViewById(R.id.btnCreator).isSelected());

        create(edit);
        // the server drew the QR code of the website, and the task styles it
        waitFor(() -> TestApp.server().tasks().size() == 1);
        assertEquals(SITE, read(TestApp.server().tasks().values().iterator().next().input));
        Activity loading = Screens.next(edit, AiDreamLoading4Activity.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Activity save = Screens.next(loading, AiQrCodeSaveActivity.class);
        // the result's QR code read back (ScanKit) on the result page
        waitFor(() -> TextToImageTest.shows(save.getWindow().getDecorView(), save.getString(R.string.qrcode_recogn_success)));
        Screens.shown(save.findViewById(R.id.flDisplay));
        Screens.shot(save);

        // saved to the gallery, for members: membership bought on the paywall it opens
        Screens.tap(save.findViewById(R.id.btnSave));
        TextToImageTest.buyMembership(save);
        File gallery = new File(AppDirectories.getInstance().getDcimDir());
        waitFor(() -> gallery.listFiles() != null && gallery.listFiles().length == 1);
        assertEquals(SITE, read(readAll(gallery.listFiles()[0])));
    }

    /** The selector opened from the editor: its website tile, the address typed, back on the editor. */
    private static void website(Activity edit, String site) {
        Activity select = Screens.next(edit, MediaSelectActivity.class);
        RecyclerView[] grid = new RecyclerView[1];
        LoginAndPurchaseTest.waitUntil(() -> (grid[0] = AiRemoveTest.findGrid(select.getWindow().getDecorView())) != null
                && grid[0].getChildCount() > 0);
        Screens.tap(grid[0].getChildAt(0));
        AlertDialog website = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(website.getWindow().getDecorView())).setText(site);
        Screens.tap(website.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(select.isFinishing());
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // back on the editor (the selector gone)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        Screens.idle();
        Screens.pause();
    }

    /** Lets time pass (the app's delayed steps, the polls) until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Screens.pause();
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the QR code in the picture, read by ZXing. */
    private static String read(byte[] png) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void closeGuide() {
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            View ok = guide.findViewById(R.id.okButton);
            if (ok != null) {
                Screens.tap(ok);
            }
        }
    }

    private static void create(Activity edit) {
        Screens.tap(edit.findViewById(R.id.btnCreator));
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
