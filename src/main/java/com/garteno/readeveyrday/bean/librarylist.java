/*
 * Models the list of all libraries as a message plus one entry per library with id, name and
 * coordinates. Each entry implements the picker data interface, so a picker view can list the
 * entries directly and show their names.
 */
package com.garteno.readeveyrday.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * 全部图书馆（GetLibAll 的整个回复）
 */
public class librarylist {

    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 选择器中显示馆名
     */
    public static class DataBean implements IPickerViewData {

        private String lib_id;
        private String lib_name;
        /**
         * Longitude and latitude are both kept as strings, so they must be converted before any
         * distance math.
         */
        private String lng;
        private String lat;

        public String getLib_id() {
            return lib_id;
        }

        public void setLib_id(String lib_id) {
            this.lib_id = lib_id;
        }

        public String getLib_name() {
            return lib_name;
        }

        public void setLib_name(String lib_name) {
            this.lib_name = lib_name;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        /**
         * The picker calls this for each entry's label, so a null name gives a null label.
         */
        @Override
        public String getPickerViewText() {
            return lib_name;
        }
    }
}
