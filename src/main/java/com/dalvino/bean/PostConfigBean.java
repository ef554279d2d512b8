package com.dalvino.bean;

/**
 * The server's answer to the posted app config: the device's area and network operator.
 */
public class PostConfigBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PostConfigBean{area=" + (data == null ? null : data.area) + ", ope=" + (data == null ? null : data.ope) + "}";
    }

    public static class DataBean {
        private String area;
        private String ope;

        public String getArea() {
            return area;
        }

        public String getOpe() {
            return ope;
        }
    }
}
