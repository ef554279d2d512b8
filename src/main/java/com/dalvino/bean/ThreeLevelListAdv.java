package com.dalvino.bean;

/**
 * A list page's side advert.
 */
public class ThreeLevelListAdv {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String left_adv_img;

        /** The advert's image, a GIF or a still one. */
        public String getLeft_adv_img() {
            return left_adv_img;
        }
    }
}
