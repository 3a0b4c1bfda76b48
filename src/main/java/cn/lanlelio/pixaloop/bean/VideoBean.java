/*
 * Gson target for one response of HttpUtils.getDataChannel, with keys matched by field name. Each
 * ListBean is one video with its text, name, love, profile image, cover and video URIs and its
 * source size.
 */
package cn.lanlelio.pixaloop.bean;

import java.util.List;

/**
 * One page of the video feed: info.maxtime to ask for the page after it, and the videos.
 */
public class VideoBean {
    private InfoBean info;
    private List<ListBean> list;

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class InfoBean {
        private String maxtime;

        public String getMaxtime() {
            return maxtime;
        }
    }

    public static class ListBean {
        private String text;
        private String name;
        private String love;
        private String profile_image;
        private String bimageuri;
        private String videouri;
        private int width;
        private int height;
        private int formatHeight;

        public String getText() {
            return text;
        }

        public String getName() {
            return name;
        }

        public String getLove() {
            return love;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getBimageuri() {
            return bimageuri;
        }

        public String getVideouri() {
            return videouri;
        }

        /**
         * 0 until setResultHeightByWidth runs, unless the JSON carries formatHeight.
         */
        public int getFormatHeight() {
            return formatHeight;
        }

        /**
         * The cover's height at the given width, keeping the video's aspect ratio.
         */
        public void setResultHeightByWidth(int w) {
            // Integer math, multiplying first: height 720, width 1280 and w 1080 give 777600 /
            // 1280 = 607, truncated. A width of 0 throws ArithmeticException.
            formatHeight = height * w / width;
        }
    }
}
