/*
 * Maps the confirm-order reply for the cart: the total, the id of the chosen address, that
 * address's details, and one CartGoodsBean per cart row.
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * 购物车确认订单（OrderCartConfirm 的 data）
 */
public class CartGoodsConfirmBean {

    /**
     * Kept as text; convert it, for example with BigDecimal, before doing any arithmetic.
     */
    private String cart_total_amount;
    /**
     * Refers to an address by the same kind of id as AddressListBean.cas_user_address_id.
     */
    private String cas_user_address_id;
    private UserAddressBean user_address;
    private List<CartGoodsBean> cart_goods;

    public String getCart_total_amount() {
        return cart_total_amount;
    }

    public void setCart_total_amount(String cart_total_amount) {
        this.cart_total_amount = cart_total_amount;
    }

    public String getCas_user_address_id() {
        return cas_user_address_id;
    }

    public void setCas_user_address_id(String cas_user_address_id) {
        this.cas_user_address_id = cas_user_address_id;
    }

    public UserAddressBean getUser_address() {
        return user_address;
    }

    public void setUser_address(UserAddressBean user_address) {
        this.user_address = user_address;
    }

    public List<CartGoodsBean> getCart_goods() {
        return cart_goods;
    }

    public void setCart_goods(List<CartGoodsBean> cart_goods) {
        this.cart_goods = cart_goods;
    }

    /**
     * 默认收货地址，没有时各项为 null；地址各项同收货地址列表（AddressModel.AddressListBean），另有 city_id
     */
    public static class UserAddressBean extends AddressModel.AddressListBean {

        /**
         * Inherits Serializable and all list fields from AddressListBean; only city_id is added
         * here.
         */
        private String city_id;

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }
    }

    public static class CartGoodsBean {

        /**
         * Identifies the cart row, separate from the book itself.
         */
        private String cart_id;
        private String book_name;
        /**
         * The quantity, as text.
         */
        private String buy_num;
        private String price;
        private String pic;

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
