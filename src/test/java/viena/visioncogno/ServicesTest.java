/*
 * Runs the app end to end against live services. Captured or picked images go through the S3
 * upload, the process trigger and result polling, and end up in extractedTextRes. PDFs go to the
 * text-extraction server. A bad S3 endpoint, an empty file and a non-PDF file each produce their
 * own message. The work finishes off the test thread, so tests poll the text view with await,
 * which idles the main looper between checks so posted UI updates are applied.
 */
package viena.visioncogno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import viena.visioncogno.jdbc.PSQLDatabase;
import viena.visioncogno.usecases.TriggerProcess;
import viena.visioncogno.utils.Global;

/**
 * The jobs that reach the services stubs/services starts: S3, the processing backend stand-in,
 * PostgreSQL and the PDF text server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * A solid red 20x10 bitmap encoded in the given format. assertResult expects these 20x10 pixel
     * dimensions in the output.
     */
    static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 90, bytes);
        return bytes.toByteArray();
    }

    static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Fails with "timed out" once the deadline passes. Each 100 ms round idles the main looper, so
     * handlers posted by worker threads run and update the views.
     */
    static void await(BooleanSupplier condition, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits a wall-clock interval while still draining the main looper. The extra second keeps
     * await's own deadline from firing first.
     */
    static void pause(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        await(() -> System.currentTimeMillis() > end, seconds + 1);
    }

    static String text(VienaAppActivity activity) {
        return activity.extractedTextRes.getText().toString();
    }

    static void assertResult(VienaAppActivity activity, String appType, String fileName) {
        // The expected output holds the app type, a 36-character UUID, the file name, a byte count
        // and the 20x10 size, followed by completed=1.
        assertTrue(text(activity), text(activity).matches("\\{output=" + appType + ": [-0-9a-f]{36}_" + fileName
                + ", \\d+ bytes, 20x10 pixels, completed=1}"));
    }

    @Test
    public void capturedJpegEndsInItsResult() throws Exception {
        VienaAppActivity activity = VienaAppActivityTest.launch(Global.CC_ICON);

        // Calls the camera callback directly with JPEG bytes. The status text is set at once,
        // before the upload finishes.
        activity.pictureCallback.onPictureTaken(image(Bitmap.CompressFormat.JPEG), null);

        assertEquals("Uploading file to S3...", text(activity));
        await(() -> text(activity).startsWith("{output="), 40);
        assertResult(activity, Global.CC_ICON, "\\d+\\.jpg");
    }

    @Test
    public void imagePickedInTheExplorerEndsInItsResult() throws Exception {
        write(new File(VienaAppActivityTest.pictures(), "shots/photo.png"), image(Bitmap.CompressFormat.PNG));
        VienaAppActivity activity = VienaAppActivityTest.launch(Global.SW_ICON);
        VienaAppActivityTest.openGalleryCategory(activity);
        // The explorer lists one folder at a time, so the shots folder is opened before its file
        // can be clicked.
        VienaAppActivityTest.click(activity.explorerListView, "shots");

        VienaAppActivityTest.click(activity.explorerListView, "photo.png");

        await(() -> text(activity).startsWith("{output="), 40);
        assertResult(activity, Global.SW_ICON, "photo\\.png");
    }

    @Test
    public void everyUseCaseShowsItsResultAndPollingStopsOnceCompleted() throws Exception {
        File photo = write(new File(VienaAppActivityTest.pictures(), "photo.png"), image(Bitmap.CompressFormat.PNG));
        String[] appTypes = {Global.TC_ICON, Global.OS_ICON, Global.NPR_ICON, Global.NUTRITION_ICON,
                Global.ID_ICON, Global.SW_ICON, Global.CC_ICON, Global.OO_ICON};
        VienaAppActivity[] activities = new VienaAppActivity[appTypes.length];
        for (int i = 0; i < appTypes.length; i++) {
            activities[i] = VienaAppActivityTest.launch(appTypes[i]);
            // All eight uploads start before any is awaited, so their work runs concurrently.
            activities[i].uploadExplorerImageToServer(photo, "photo.png", "png");
        }
        VienaAppActivity neverUploaded = VienaAppActivityTest.launch(Global.CC_ICON);
        // No file was uploaded under this name, so polling never finds a result and ends with the
        // "No result found" message checked below.
        new TriggerProcess(neverUploaded, Global.CC_ICON, Global.S3_PREFIX_CC).triggerProcessAtVienaDBAndQueryForResult("never", "uploaded.jpg");

        for (int i = 0; i < appTypes.length; i++) {
            VienaAppActivity activity = activities[i];
            await(() -> text(activity).startsWith("{output="), 40);
            assertResult(activity, appTypes[i], "photo\\.png");
        }
        // a timed use case shows its result at its first poll and polls at most once more, a period (5 s) later
        pause(6);
        for (VienaAppActivity activity : activities) {
            activity.extractedTextRes.setText("");
        }
        pause(6);
        // Only indexes 4 to 7, the ID, SW, CC and OO use cases, must stay empty. The first four
        // are not checked after clearing.
        for (int i = 4; i < 8; i++) {
            assertEquals(appTypes[i], "", text(activities[i]));
        }
        await(() -> !text(neverUploaded).isEmpty(), 40);
        assertEquals("{\"output\":\"No result found\"}", text(neverUploaded));
    }

    @Test
    public void pdfTextIsExtracted() throws Exception {
        // A minimal one-page PDF whose content stream draws "Hello from a PDF" in Helvetica. Its
        // /Length is computed from page, so it stays right if the page text changes.
        String page = "BT /F1 24 Tf 20 100 Td (Hello from a PDF) Tj ET";
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >> endobj\n"
                + "4 0 obj << /Length " + page.length() + " >> stream\n" + page + "\nendstream endobj\n"
                + "5 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n";
        File file = write(new File(VienaAppActivityTest.pictures(), "hello.pdf"), pdf.getBytes(StandardCharsets.US_ASCII));
        VienaAppActivity activity = VienaAppActivityTest.launch(Global.TC_ICON);

        activity.uploadExplorerPDFToServer(file.getPath(), "pdf");

        assertEquals("Extracting text...", text(activity));
        await(() -> !text(activity).equals("Extracting text..."), 20);
        assertEquals("Hello from a PDF", text(activity));
    }

    @Test
    public void emptyOrUnreadablePdfsAreReported() throws Exception {
        File empty = write(new File(VienaAppActivityTest.pictures(), "empty.pdf"), new byte[0]);
        File notPdf = write(new File(VienaAppActivityTest.pictures(), "note.pdf"), "plain text".getBytes(StandardCharsets.US_ASCII));
        VienaAppActivity activity = VienaAppActivityTest.launch(Global.TC_ICON);

        activity.uploadExplorerPDFToServer(empty.getPath(), "pdf");
        // An empty file is rejected with a toast before any request is sent, and the text view is
        // left untouched.
        assertEquals("Selected image is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity));

        activity.uploadExplorerPDFToServer(notPdf.getPath(), "pdf");
        await(() -> !text(activity).equals("Extracting text..."), 20);
        // Bytes that the server cannot read as a PDF produce "No text extracted" rather than an
        // error.
        assertEquals("No text extracted", text(activity));
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        VienaAppActivity activity = VienaAppActivityTest.launch(Global.TC_ICON);
        String endpoint = System.getProperty("viena.s3.endpoint");
        // S3Upload reads this property on every call, so setting it here redirects this upload.
        System.setProperty("viena.s3.endpoint", "http://localhost:1");
        try {
            activity.pictureCallback.onPictureTaken(image(Bitmap.CompressFormat.JPEG), null);
            await(() -> !text(activity).startsWith("Uploading"), 30);
        } finally {
            // Restoring the value in finally keeps later tests on the configured endpoint. The
            // test therefore needs viena.s3.endpoint set beforehand, since setProperty rejects a
            // null value.
            System.setProperty("viena.s3.endpoint", endpoint);
        }
        assertEquals("Failed to upload to S3", text(activity));
    }

    @Test
    public void databaseConnects() throws Exception {
        // isValid waits up to 5 seconds for the shared connection to answer.
        assertTrue(PSQLDatabase.SINGLETON.getConnection().isValid(5));
    }
}
