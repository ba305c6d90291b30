/*
 * Maps one order from the order list: its ids, a status code with a display name, the amounts as
 * text, and its goods lines.
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * 订单列表中的一单（OrderList 的 order_list 数组元素）；orderStatus 为 "1"～"6"
 */
public class MyOrderList {

    private String orderId;
    private String orderNo;
    /**
     * A string code, so compare it with "1" and so on rather than as a number.
     */
    private String orderStatus;
    private String order_status_name;
    /**
     * Text, not int, so parse it before counting with it.
     */
    private String count;
    private String totalMoney;
    private String orderMoney;
    /**
     * Null when the reply has no order_goods key.
     */
    private List<OrderGoodsBean> order_goods;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Its keys differ from CartGoodsBean (book_num, and no cart_id), so one class cannot map both
     * replies.
     */
    public static class OrderGoodsBean {

        private String pic;
        private String book_num;
        private String book_name;
        private String price;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getBook_num() {
            return book_num;
        }

        public void setBook_num(String book_num) {
            this.book_num = book_num;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
