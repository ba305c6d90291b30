/*
 * Models the cart reply as the reply, then data, then a list of cart rows, each a book with id,
 * name, picture, price and quantity. Price and quantity are kept as strings, so any arithmetic on
 * them needs parsing first.
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * 购物车（GetCart 的整个回复）
 */
public class getcartbean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays null until set, so code that iterates it should check for null first.
         */
        private List<CartBean> cart;

        public List<CartBean> getCart() {
            return cart;
        }

        public void setCart(List<CartBean> cart) {
            this.cart = cart;
        }

        /**
         * select 只在本地记录是否选中：1 选中，0 未选
         */
        public static class CartBean {

            private String cart_id;
            private String book_name;
            private String pic;
            /**
             * Text only; the cart adapter shows it with a currency sign in front and never checks
             * that it is numeric.
             */
            private String price;
            /**
             * Quantity as text. The cart adapter shows it bare while editing and with an x in
             * front otherwise, so 2 appears as x2.
             */
            private String num;
            /**
             * A plain int defaults to 0, so every freshly parsed row starts unselected.
             */
            private int select;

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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public int getSelect() {
                return select;
            }

            public void setSelect(int select) {
                this.select = select;
            }
        }
    }
}
