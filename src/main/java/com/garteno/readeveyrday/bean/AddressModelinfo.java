/*
 * Maps one address for editing. The province, the city and the district each come as an id paired
 * with a name, the same three levels that the region picker lists.
 */
package com.garteno.readeveyrday.bean;

/**
 * 单个收货地址（UserAddressInfo 的 data）
 */
public class AddressModelinfo {

    /**
     * The data sits under the address_info key as an object, while the inner class uses the same
     * key for text.
     */
    private AddressInfoBean address_info;

    public AddressInfoBean getAddress_info() {
        return address_info;
    }

    public void setAddress_info(AddressInfoBean address_info) {
        this.address_info = address_info;
    }

    /**
     * Unlike AddressListBean, this class has no cas_user_address_id, so the caller must keep the
     * id of the address being edited.
     */
    public static class AddressInfoBean {

        private String username;
        private String phone;
        /**
         * Keep each id with its name; changing the province means changing the city and the
         * district too.
         */
        private String province_id;
        private String province_name;
        private String city_id;
        private String city_name;
        /**
         * The district, the third level below city.
         */
        private String region_id;
        private String region_name;
        /**
         * The street detail line as plain text.
         */
        private String address_info;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getRegion_name() {
            return region_name;
        }

        public void setRegion_name(String region_name) {
            this.region_name = region_name;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }
    }
}
