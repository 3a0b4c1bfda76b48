/*
 * Holds process-wide ad switches and the app's configuration item in static fields, set elsewhere
 * and read by screens such as VideoStartActivity. Both flags stay false until a setter runs.
 */
package cn.lanlelio.pixaloop.ad;

import cn.lanlelio.pixaloop.bean.AppSeeEntity;

public class AdGdtUtils {
    private static boolean isOpenSpashAd = false;
    private static boolean isOpenInterteristalAd = false;

    private static AppSeeEntity.Item appInfo = null;

    private AdGdtUtils() {
    }

    public static boolean isOpenSpashAd() {
        return isOpenSpashAd;
    }

    public static void setIsOpenSpashAd(boolean isOpenSpashAd) {
        AdGdtUtils.isOpenSpashAd = isOpenSpashAd;
    }


    public static boolean isOpenInterteristalAd() {
        return isOpenInterteristalAd;
    }

    public static void setIsOpenInterteristalAd(boolean isOpenInterteristalAd) {
        AdGdtUtils.isOpenInterteristalAd = isOpenInterteristalAd;
    }


    public static void setAppInfo(AppSeeEntity.Item appInfo) {
        AdGdtUtils.appInfo = appInfo;
    }

    public static AppSeeEntity.Item getAppInfo() {
        // With nothing set, a new empty Item is returned, so the three getters below read its
        // default extra data rather than getting null.
        if (appInfo == null) {
            return new AppSeeEntity.Item();
        }
        return appInfo;
    }


    public static boolean isOpenForceClick() {
        return getAppInfo().getExtraData().isOpenForceClick();
    }

    public static boolean isOpenDialog() {
        return getAppInfo().getExtraData().isOpenDialog();
    }

    public static boolean isOpenAdBomb() {
        return getAppInfo().getExtraData().isOpenAdBomb();
    }


}
