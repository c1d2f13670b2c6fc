package viena.visioncogno.utils;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Values shared across the app: the app types (each also the name of its card's drawable), the S3
 * prefix each type uploads under, the storage roots the explorer starts from, and the pool the use
 * cases run on.
 */
public class Global {
    public static ExecutorService executor = null;
    public static int nThreads = 10;

    public static final String TC_ICON = "tc_icon";
    public static final String OS_ICON = "os_icon";
    public static final String ID_ICON = "id_icon";
    public static final String NPR_ICON = "npr_icon";
    public static final String WH_ICON = "wh_icon";
    public static final String FRUIT_ICON = "fruit_icon";
    public static final String NUTRITION_ICON = "nutrition_icon";
    public static final String UAO_ICON = "uao_icon";
    public static final String WB_ICON = "wb_icon";
    public static final String OO_ICON = "oo_icon";
    public static final String CC_ICON = "cc_icon";
    public static final String SW_ICON = "sw_icon";

    public static final String S3_PREFIX_TC = "TC";
    public static final String S3_PREFIX_OS = "OS";
    public static final String S3_PREFIX_ID = "ID";
    public static final String S3_PREFIX_NPR = "NPR";
    public static final String S3_PREFIX_WH = "WH";
    public static final String S3_PREFIX_FRUITINFO = "FRUITINFO";
    public static final String S3_PREFIX_NUTRITION = "NUTRITION";
    public static final String S3_PREFIX_UAO = "UAO";
    public static final String S3_PREFIX_WB = "WB";
    public static final String S3_PREFIX_OO = "OO";
    public static final String S3_PREFIX_CC = "CC";
    public static final String S3_PREFIX_SW = "SW";

    // Set by VienaAppActivityUtils.populateCategoryDirectories; a root the device lacks stays null.
    public static File GALLERY_PATH = null;
    public static File DOWNLOADS_PATH = null;
    public static File DCIM_PATH = null;
    public static File INTERNAL_STORAGE_PATH = null;
    public static File SDCARD_PATH = null;

    public static final int VIEW_TYPE_EXPLORER = 1;
}
