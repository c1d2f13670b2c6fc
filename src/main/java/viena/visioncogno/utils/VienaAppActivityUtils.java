/*
 * Records the device's storage roots in Global. It adds a category to VienaAppActivity.categoryDir
 * for each root that exists as a directory, in the order Gallery, DCIM, Downloads, Internal
 * Storage, SD Card. Util.userUnderstandablePath reads the internal and SD card roots set here, so
 * it maps nothing until this has run.
 */
package viena.visioncogno.utils;

import android.os.Environment;

import java.io.File;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.explorer.CategoryItem;

/**
 * Fills the explorer's category list with the storage roots that exist on the device.
 */
public class VienaAppActivityUtils {
    public static final VienaAppActivityUtils SINGLETON = new VienaAppActivityUtils();

    public void populateCategoryDirectories(VienaAppActivity vienaAppActivity) {
        Global.INTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory();
        Global.GALLERY_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Global.DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Global.DOWNLOADS_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The SD card root comes only from the SECONDARY_STORAGE environment variable. When that
        // is unset, the root stays null and gets no category.
        String sdCard = System.getenv("SECONDARY_STORAGE");
        Global.SDCARD_PATH = sdCard == null ? null : new File(sdCard);

        addCategory("Gallery", Global.GALLERY_PATH);
        addCategory("DCIM", Global.DCIM_PATH);
        addCategory("Downloads", Global.DOWNLOADS_PATH);
        addCategory("Internal Storage", Global.INTERNAL_STORAGE_PATH);
        addCategory("SD Card", Global.SDCARD_PATH);
    }

    private void addCategory(String name, File root) {
        if (root == null || !root.isDirectory()) {
            return;
        }
        // The data line shows the child count, for example "42 items". categoryDir is only
        // appended to here, never cleared, so a second call adds duplicate entries.
        VienaAppActivity.categoryDir.add(new CategoryItem(name, FileExplorerActivityUtil.itemCount(root) + " items", root.getAbsolutePath(), "directory_icon"));
    }
}
