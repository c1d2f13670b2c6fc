/*
 * Robolectric tests that drive VienaAppActivity through its fields and views and check the toasts,
 * visibilities and started intents that result. launch grants the camera and storage permissions
 * and runs the whole start-up, so a test begins on the granted path; tests that skip it see the
 * permission request instead. pictures() creates the public Pictures folder, which tests fill
 * before launching so the explorer lists what they wrote. click and listed read rows through the
 * static VienaAppActivity.dir list, so the assertions depend on that list matching the explorer
 * adapter row for row.
 */
package viena.visioncogno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import javax.imageio.ImageIO;

import viena.visioncogno.explorer.FileArrayAdapter;
import viena.visioncogno.explorer.Item;
import viena.visioncogno.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class VienaAppActivityTest {
    /**
     * Toast text that both a camera capture and an explorer upload are expected to show when no
     * network is active.
     */
    static final String NO_INTERNET = "OOPS! NO INTERNET\nPlease check your network connection";

    /**
     * Granting before building matters because the activity checks permissions during setup;
     * setup() runs create, start, post-create, resume and visible, so the returned activity is
     * fully laid out.
     */
    static VienaAppActivity launch(String appType) {
        Application application = RuntimeEnvironment.getApplication();
        // All three must be granted for the granted path;
        // deniedPermissionsAreRequestedThenReported shows that one denial disables capture.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(application, VienaAppActivity.class).putExtra("app_type", appType);
        return Robolectric.buildActivity(VienaAppActivity.class, intent).setup().get();
    }

    /**
     * Callers create this folder before launch so the Gallery category has a directory to list; a
     * false result from mkdirs, when the folder already exists, is ignored.
     */
    static File pictures() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        return pictures;
    }

    /**
     * Row 0 of the category list is Gallery, as
     * grantedPermissionsEnableCaptureAndListTheStorageCategories asserts.
     */
    static void openGalleryCategory(VienaAppActivity activity) {
        activity.switchToGalleryViewBtn.performClick();
        // Only the position and id are passed; no row view is supplied.
        activity.explorerCategoryList.performItemClick(null, 0, 0);
    }

    /**
     * Finds the row by name in VienaAppActivity.dir but bounds the loop by the adapter's count, so
     * it relies on both holding the same rows in the same order. For example, "album" at index 0
     * becomes performItemClick(null, 0, 0). A missing name fails with the row count in the
     * message.
     */
    static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (VienaAppActivity.dir.get(i).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed in " + list.getAdapter().getCount() + " rows");
    }

    /**
     * Joins the row names with commas and no leading separator, so rows gone.jpg and scan.pdf give
     * "gone.jpg,scan.pdf", and an empty list gives "".
     */
    static String listed() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < VienaAppActivity.dir.size(); i++) {
            names.append(i == 0 ? "" : ",").append(VienaAppActivity.dir.get(i).getName());
        }
        return names.toString();
    }

    @Test
    public void grantedPermissionsEnableCaptureAndListTheStorageCategories() {
        // The folder must exist before launch for the storage categories to include Gallery.
        pictures();
        VienaAppActivity activity = launch(Global.TC_ICON);

        assertTrue(activity.captureImageFromCameraBtn.isEnabled());
        // With the camera permission granted, one child view is expected in the preview layout.
        assertEquals(1, activity.cameraPreviewLayout.getChildCount());
        assertEquals("Gallery", VienaAppActivity.categoryDir.get(0).getName());
        assertEquals(VienaAppActivity.categoryDir.size(), activity.explorerCategoryList.getAdapter().getCount());
    }

    @Test
    public void deniedPermissionsAreRequestedThenReported() {
        // Built without launch, so no permission is granted and the activity must request them
        // itself.
        VienaAppActivity activity = Robolectric.buildActivity(VienaAppActivity.class).setup().get();
        assertFalse(activity.captureImageFromCameraBtn.isEnabled());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the first of the three
        // permissions is granted and the other two are denied. The activity is expected to report
        // this and keep capture disabled.
        activity.onRequestPermissionsResult(requestCode, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{0, -1, -1});

        assertEquals("Permissions denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.captureImageFromCameraBtn.isEnabled());
    }

    @Test
    public void rationaleDialogRequestsThePermissionsOnOk() {
        // Asking for a camera rationale makes the activity show a dialog first, so no request
        // exists yet at the null check below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        VienaAppActivity activity = Robolectric.buildActivity(VienaAppActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted by the OK click, so the permission request is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void emptyCaptureIsReported() {
        VienaAppActivity activity = launch(Global.TC_ICON);

        activity.captureImageFromCameraBtn.performClick();
        // Idling lets the capture's posted callbacks run before the toast is read. The button is
        // expected to be re-enabled afterwards.
        ShadowLooper.idleMainLooper();

        assertEquals("Captured image is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.captureImageFromCameraBtn.isEnabled());
    }

    @Test
    public void offlineCaptureAndUploadAreRefused() {
        VienaAppActivity activity = launch(Global.TC_ICON);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.captureImageFromCameraBtn.performClick();
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.captureImageFromCameraBtn.isEnabled());

        // Clears the capture's toast, so the next assertion shows that the upload produced its
        // own.
        ShadowToast.reset();
        // x.jpg is never created; the test expects the refusal to come first and leave
        // extractedTextRes empty.
        activity.uploadExplorerImageToServer(new File(pictures(), "x.jpg"), "x.jpg", "jpg");
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.extractedTextRes.getText().toString());
    }

    @Test
    public void explorerOpensFoldersAndClimbsBackToTheCategoriesAndTheCamera() {
        // album holds one folder, empty, which holds nothing. This gives one level that has items
        // and one level that has none.
        new File(pictures(), "album/empty").mkdirs();
        VienaAppActivity activity = launch(Global.TC_ICON);
        ListView files = activity.explorerListView;

        openGalleryCategory(activity);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals("album", listed());
        // album's single entry, the folder empty, is reported as "1 items".
        assertEquals("1 items", VienaAppActivity.dir.get(0).getNoOfItems());
        assertTrue(activity.explorerHeaderText.getText().toString().endsWith("/Pictures"));
        click(files, "album");
        assertEquals("empty", listed());
        click(files, "empty");
        // An empty folder still shows one row, a placeholder named "No files found", which is why
        // the count below is 1 and not 0.
        assertEquals("No files found", listed());
        assertEquals(1, files.getAdapter().getCount());
        // An adapter built on an empty list gives 0 rows, unlike the placeholder row above.
        files.setAdapter(new FileArrayAdapter(activity, R.layout.explorer_view, new ArrayList<Item>(), Global.VIEW_TYPE_EXPLORER, ""));
        assertEquals(0, files.getAdapter().getCount());

        // Each back press climbs one level: from empty's listing to album's, then to Pictures,
        // then to the category list, then to the camera view.
        activity.onBackPressed();
        assertEquals("empty", listed());
        activity.onBackPressed();
        assertEquals("album", listed());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.explorerCategoryList.getVisibility());
        assertEquals(View.GONE, files.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.cameraViewLL.getVisibility());
        assertEquals(View.GONE, activity.galleryViewLL.getVisibility());

        openGalleryCategory(activity);
        // The header's home image jumps from inside a folder straight to the categories and hides
        // the header.
        activity.explorerHeaderHomeImage.performClick();
        assertEquals(View.VISIBLE, activity.explorerCategoryList.getVisibility());
        assertEquals(View.GONE, activity.explorerHeaderLL.getVisibility());
    }

    @Test
    public void explorerRowsShowEachImagesThumbnail() throws Exception {
        File folder = new File(pictures(), "shots");
        folder.mkdirs();
        // Six JPEGs, 30 to 35 pixels wide and each 10 pixels shorter, so each file name encodes
        // the thumbnail size expected for it.
        for (int width = 30; width < 36; width++) {
            ImageIO.write(new BufferedImage(width, width - 10, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, width + ".jpg"));
        }
        // Taken before launch, so the final check looks only at threads the explorer started.
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        VienaAppActivity activity = launch(Global.TC_ICON);
        openGalleryCategory(activity);
        click(activity.explorerListView, "shots");
        ListView files = activity.explorerListView;
        // Runs pending layout so all six rows exist as child views; the row index then matches the
        // index in dir.
        ShadowLooper.idleMainLooper();
        assertEquals(6, files.getChildCount());

        for (int row = 0; row < files.getChildCount(); row++) {
            ImageView icon = files.getChildAt(row).findViewById(R.id.image_icon);
            // For example, "33.jpg" gives 33, and the expected bitmap is 33x23.
            int width = Integer.parseInt(VienaAppActivity.dir.get(row).getName().replace(".jpg", ""));
            // Thumbnails are set from other threads, so the test polls until the icon holds a
            // bitmap of that width before it compares sizes.
            ServicesTest.await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == width, 5);
            Bitmap thumbnail = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            assertEquals(width + "x" + (width - 10), thumbnail.getWidth() + "x" + thumbnail.getHeight());
        }
        // the adapters' thumbnail threads end once idle
        ServicesTest.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("pool-") && !threadsBefore.contains(thread)), 5);
    }

    @Test
    public void explorerSkipsPdfsAndReportsAVanishedFile() throws Exception {
        File folder = new File(pictures(), "docs");
        folder.mkdirs();
        // An empty PDF, and below an empty JPEG that is deleted after listing, so its row stays
        // while the file is gone.
        new File(folder, "scan.pdf").createNewFile();
        File gone = new File(folder, "gone.jpg");
        gone.createNewFile();
        VienaAppActivity activity = launch(Global.TC_ICON);
        openGalleryCategory(activity);
        click(activity.explorerListView, "docs");
        // The names are listed in sorted order.
        assertEquals("gone.jpg,scan.pdf", listed());

        // Clicking a PDF is expected to produce no toast and no text.
        click(activity.explorerListView, "scan.pdf");
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", activity.extractedTextRes.getText().toString());

        gone.delete();
        // The row still exists but the file does not, so the click is expected to toast "Empty
        // image".
        click(activity.explorerListView, "gone.jpg");
        assertEquals("Empty image", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.extractedTextRes.getText().toString());
    }

    @Test
    public void selectedTextOffersCopyAndWebSearch() {
        VienaAppActivity activity = launch(Global.TC_ICON);
        ActionMode.Callback callback = activity.extractedTextRes.getCustomSelectionActionModeCallback();
        RoboMenu menu = new RoboMenu(activity);
        // These stand in for the system's text-selection menu, which offers Copy and Select all.
        menu.add(0, android.R.id.copy, 0, "Copy");
        menu.add(0, android.R.id.selectAll, 1, "Select all");
        ActionMode mode = mock(ActionMode.class);

        // After preparing, the menu is expected to hold two items: Copy kept, and a Web search
        // item with id 3 in place of Select all.
        callback.onPrepareActionMode(mode, menu);
        assertEquals(2, menu.size());
        assertNotNull(menu.findItem(android.R.id.copy));
        assertEquals("Web search", menu.findItem(3).getTitle());
        // with the whole text selected the system menu has no Select all
        RoboMenu wholeTextMenu = new RoboMenu(activity);
        wholeTextMenu.add(0, android.R.id.copy, 0, "Copy");
        callback.onPrepareActionMode(mode, wholeTextMenu);
        assertEquals("Web search", wholeTextMenu.findItem(3).getTitle());

        activity.extractedTextRes.setText("licence plate KA01");
        activity.extractedTextRes.requestFocus();
        // In "licence plate KA01", offsets 8 to 13 select "plate", which becomes the search query
        // below.
        Selection.setSelection((Spannable) activity.extractedTextRes.getText(), 8, 13);
        // A true result means the callback handled the Web search item itself.
        assertTrue(callback.onActionItemClicked(mode, menu.findItem(3)));

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("plate", search.getStringExtra(SearchManager.QUERY));
        // The action mode must be finished once the search starts.
        verify(mode).finish();
    }

    @Test
    public void backFromTheCameraViewStartsTheLauncher() {
        VienaAppActivity activity = launch(Global.TC_ICON);

        activity.onBackPressed();

        // Back from the camera view is expected to start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
