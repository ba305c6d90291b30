/*
 * Maps the address list reply. The field names follow the reply's snake_case keys, and each entry
 * is an AddressListBean.
 */
package com.garteno.readeveyrday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表（UserAddressList 的 data）
 */
public class AddressModel {

    /**
     * Stays null when the reply has no address_list.
     */
    private List<AddressListBean> address_list;
    /**
     * Set separately from the list, so it need not equal address_list.size().
     */
    private int count;

    public List<AddressListBean> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(List<AddressListBean> address_list) {
        this.address_list = address_list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * is_default 为 "1" 时是默认地址
     */
    public static class AddressListBean implements Serializable {

        /**
         * Being Serializable, an entry can be put into an Intent or a Bundle. This id is the same
         * kind of key that CartGoodsConfirmBean carries as cas_user_address_id.
         */
        private String cas_user_address_id;
        private String username;
        private String phone;
        private String address_info;
        /**
         * Text, not boolean, so compare it with "1" as a string.
         */
        private String is_default;

        public String getCas_user_address_id() {
            return cas_user_address_id;
        }

        public void setCas_user_address_id(String cas_user_address_id) {
            this.cas_user_address_id = cas_user_address_id;
        }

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

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
