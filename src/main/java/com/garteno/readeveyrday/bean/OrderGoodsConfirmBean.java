/*
 * Stores a flat set of id, amount and count fields plus one nested address bean and a list of
 * SubOrderConfirmBean items, as a Serializable bean. The class only stores and returns what it is
 * given. Amounts are Strings and counts are ints, so any arithmetic or parsing is done by callers.
 * The nested address class is Serializable as well, so it can travel inside the outer object when
 * that is serialized.
 */
package com.garteno.readeveyrday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it, and older serialized copies then fail to read with
 * InvalidClassException.
 */
public class OrderGoodsConfirmBean implements Serializable {

    private String category_id;
    /**
     * The four coupon fields have getters but no setters, so callers cannot assign them through
     * this class; they stay null unless filled by Java deserialization or reflection.
     */
    private String coupon_amount;
    private String coupon_user_id;
    private String cash_coupon_amount;
    private String cash_coupon_user_id;
    /**
     * user_freight, sale_num, points and coupon_usage are ints and read 0 when unset.
     */
    private int user_freight;
    private String userid;
    private String content_id;
    /**
     * goods_price, wallet_fee and goods_total_amount are Strings that read null when unset.
     * Nothing here parses them, so a caller summing them must convert each one and handle null or
     * non-numeric text.
     */
    private String goods_price;
    private String product_code;
    private int sale_num;
    private UserAddressBean user_address;
    private String wallet_fee;
    private int points;
    private int coupon_usage;
    private String goods_total_amount;
    /**
     * When this list holds items, both the List implementation and each element must be
     * Serializable, or serializing the whole bean throws NotSerializableException.
     */
    private List<SubOrderConfirmBean> goods_info;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_user_id() {
        return coupon_user_id;
    }

    public String getCash_coupon_amount() {
        return cash_coupon_amount;
    }

    public String getCash_coupon_user_id() {
        return cash_coupon_user_id;
    }

    public int getUser_freight() {
        return user_freight;
    }

    public void setUser_freight(int user_freight) {
        this.user_freight = user_freight;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public UserAddressBean getUser_address() {
        return user_address;
    }

    public void setUser_address(UserAddressBean user_address) {
        this.user_address = user_address;
    }

    public String getWallet_fee() {
        return wallet_fee;
    }

    public void setWallet_fee(String wallet_fee) {
        this.wallet_fee = wallet_fee;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getCoupon_usage() {
        return coupon_usage;
    }

    public void setCoupon_usage(int coupon_usage) {
        this.coupon_usage = coupon_usage;
    }

    public String getGoods_total_amount() {
        return goods_total_amount;
    }

    public void setGoods_total_amount(String goods_total_amount) {
        this.goods_total_amount = goods_total_amount;
    }

    /**
     * Returns the stored list reference, not a copy, so changes through it alter this bean.
     */
    public List<SubOrderConfirmBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<SubOrderConfirmBean> goods_info) {
        this.goods_info = goods_info;
    }

    /**
     * Serializable because the outer bean holds it in a field; a non-Serializable value there
     * would make writing the outer object throw NotSerializableException.
     */
    public static class UserAddressBean implements Serializable {

        private String consignee_id;
        private String name;
        private String address;
        private String mobile;
        private String province_id;
        private String city_id;
        private String region_id;
        private String address_info;

        public String getConsignee_id() {
            return consignee_id;
        }

        public void setConsignee_id(String consignee_id) {
            this.consignee_id = consignee_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }
    }

}
