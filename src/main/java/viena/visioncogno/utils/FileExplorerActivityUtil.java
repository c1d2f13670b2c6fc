package viena.visioncogno.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import viena.visioncogno.VienaAppActivity;
import viena.visioncogno.explorer.Item;

/**
 * Lists a folder into VienaAppActivity.dir: its folders, then its files, each group by name.
 */
public class FileExplorerActivityUtil {

    public static void fillExplorerView(File selectedDir) {
        VienaAppActivity.dir = new ArrayList<Item>();
        VienaAppActivity.fls = new ArrayList<Item>();
        File[] children = selectedDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    VienaAppActivity.dir.add(new Item(child.getName(), itemCount(child) + " items", child.lastModified(), child.getAbsolutePath(), "directory_icon", false));
                } else {
                    VienaAppActivity.fls.add(new Item(child.getName(), "", child.lastModified(), child.getAbsolutePath(), "file_icon", false));
                }
            }
        }
        Collections.sort(VienaAppActivity.dir);
        Collections.sort(VienaAppActivity.fls);
        VienaAppActivity.dir.addAll(VienaAppActivity.fls);
        // The list adapter cannot show an empty list, so an empty folder gets one placeholder row.
        if (VienaAppActivity.dir.isEmpty()) {
            VienaAppActivity.dir.add(new Item("No files found", "", 0, null, "", false));
        }
    }

    /**
     * How many entries the folder holds, or 0 when it cannot be listed.
     */
    static int itemCount(File folder) {
        String[] children = folder.list();
        return children == null ? 0 : children.length;
    }
}
