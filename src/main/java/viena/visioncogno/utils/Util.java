package viena.visioncogno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class Util {

    /**
     * The text after the last dot of the name, or "" when it has none.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getFileExtension(File file) {
        return getFileExtension(file.getName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows a path below the internal storage or the SD card under that root's name, for example
     * "Internal Storage/Pictures".
     */
    public static String userUnderstandablePath(String path) {
        if (Global.INTERNAL_STORAGE_PATH != null && path.startsWith(Global.INTERNAL_STORAGE_PATH.getPath())) {
            return "Internal Storage" + path.substring(Global.INTERNAL_STORAGE_PATH.getPath().length());
        }
        if (Global.SDCARD_PATH != null && path.startsWith(Global.SDCARD_PATH.getPath())) {
            return "SD Card" + path.substring(Global.SDCARD_PATH.getPath().length());
        }
        return path;
    }
}
