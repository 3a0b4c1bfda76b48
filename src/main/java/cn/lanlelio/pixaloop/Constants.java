/*
 * Holds shared string constants: intent extra keys, ad SDK identifiers, on-device storage paths
 * and web addresses. The file paths are computed once, when the class loads, from the external
 * storage directory.
 */
package cn.lanlelio.pixaloop;

import android.os.Environment;

import java.io.File;

public class Constants {


    /**
     * extra
     */

    public static final String EXTRA_PLY_PATH = "extra_ply_path";

    public static final String EXTRA_PLY_SHARE = "extra_ply_share";


    /**
     * Gdt
     */

    public final static String GDT_AD_ID = "YOUR_GDT_APP_ID";

    public final static String GDT_SPLASH_AD_ID = "YOUR_GDT_SPLASH_POS_ID";

    /**
     * ComposeActivity passes GDT_AD_ID together with this value to the InterstitialAD constructor.
     * GDT_SPLASH_AD_ID is not read anywhere here.
     */
    public final static String GDT_INTERSTITIAL_ID = "YOUR_GDT_INTERSTITIAL_POS_ID";

    /**
     *  file
     */

    public final static String FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "magic";

    /**
     * Every path below is built on FILE_FOLDER, so all of them sit inside the same magic
     * directory. ComposeActivity writes its MP4 straight into FILE_FOLDER, and deletes a failed
     * GIF from there, rather than using these subfolders.
     */
    public final static String FILE_CONFIG = FILE_FOLDER + File.separator + "config.txt";

    public final static String FILE_PICTRUES_FLODER = Constants.FILE_FOLDER + File.separator + "pictures";

    public final static String FILE_PLY_FLODER = Constants.FILE_FOLDER + File.separator + "ply";

    public final static String FILE_SCREEN_FLODER = Constants.FILE_FOLDER + File.separator + "screenshoot";

    public final static String FILE_VIDEO_FLODER = Constants.FILE_FOLDER + File.separator + "video";


    /**
     * url
     */

    public static final String URL_GET_APPSEE_INFO = "https://appinfo.example/api/getAppInfo";

    public static final String URL_HOME = "http://www.home.example";

}
