/*
 * Holds the home page carousel as a list of adverts, each with an image, a type and a source. The
 * type decides how the source is read, so code that opens an advert must check advert_type before
 * using advert_source.
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * 首页广告（AdvertHomeList 的 data）
 */
public class guanggaobean {

    private List<AdvertCarouselBean> advert_carousel;

    public List<AdvertCarouselBean> getAdvert_carousel() {
        return advert_carousel;
    }

    public void setAdvert_carousel(List<AdvertCarouselBean> advert_carousel) {
        this.advert_carousel = advert_carousel;
    }

    /**
     * advert_type 为 "1" 时 advert_source 是图书 id，否则是网页地址
     */
    public static class AdvertCarouselBean {

        private String advert_img;
        /**
         * Kept as a string, so any type other than exactly "1", including null, falls to the web
         * address reading.
         */
        private String advert_type;
        private String advert_source;

        public String getAdvert_img() {
            return advert_img;
        }

        public void setAdvert_img(String advert_img) {
            this.advert_img = advert_img;
        }

        public String getAdvert_type() {
            return advert_type;
        }

        public void setAdvert_type(String advert_type) {
            this.advert_type = advert_type;
        }

        public String getAdvert_source() {
            return advert_source;
        }

        public void setAdvert_source(String advert_source) {
            this.advert_source = advert_source;
        }
    }
}
