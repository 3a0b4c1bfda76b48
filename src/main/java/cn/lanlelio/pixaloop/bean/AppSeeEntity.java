/*
 * Gson target for the app-info response that HttpUtils.getAdInfo parses. Field names match the
 * JSON keys, and any key the server leaves out stays at Java's default: false for switches, null
 * for strings and objects.
 */
package cn.lanlelio.pixaloop.bean;

/**
 * The app info the server answers: {"app_version_info": {...}} with the splash, ad and rating
 * switches.
 */
public class AppSeeEntity {
    private Item app_version_info;

    public Item getApp_version_info() {
        return app_version_info;
    }

    /**
     * There are no setters, so every value here comes only from the parsed JSON.
     */
    public static class Item {
        private boolean openSplashAd;
        private String splashAdMediaUrl;
        private String splashAdTargetUrl;
        private boolean openInterstitialAd;
        private boolean openCustomReview;
        private boolean openIronSrc;
        private String ironSrcAppId;
        /**
         * Created lazily by getExtraData and kept, so later calls return the same instance.
         */
        private ExtraData extraData;

        public boolean isOpenSplashAd() {
            return openSplashAd;
        }

        public String getSplashAdMediaUrl() {
            return splashAdMediaUrl;
        }

        public String getSplashAdTargetUrl() {
            return splashAdTargetUrl;
        }

        public boolean isOpenInterstitialAd() {
            return openInterstitialAd;
        }

        public boolean isOpenCustomReview() {
            return openCustomReview;
        }

        public boolean isOpenIronSrc() {
            return openIronSrc;
        }

        public String getIronSrcAppId() {
            return ironSrcAppId;
        }

        /**
         * Never null: without extra data from the server every switch in it is off.
         */
        public ExtraData getExtraData() {
            if (extraData == null) {
                extraData = new ExtraData();
            }
            return extraData;
        }
    }

    /**
     * Built by Gson, or by its default constructor when the JSON has none, which leaves every flag
     * false.
     */
    public static class ExtraData {
        private boolean openForceClick;
        private boolean openDialog;
        private boolean openAdBomb;

        public boolean isOpenForceClick() {
            return openForceClick;
        }

        public boolean isOpenDialog() {
            return openDialog;
        }

        public boolean isOpenAdBomb() {
            return openAdBomb;
        }
    }
}
