/*
 * Models an order detail as two nested levels. The outer object holds one order info object, and
 * that holds the ordered goods. The goods entries add nothing to the type they extend.
 */
package com.garteno.readeveyrday.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail {

    private OrderInfoBean order_info;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public static class OrderInfoBean {

        /**
         * Stays null until set, so callers should check for null before iterating.
         */
        private List<OrderGoodsBean> order_goods;

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        /**
         * 与订单列表中一单的商品相同（MyOrderList.OrderGoodsBean）
         */
        public static class OrderGoodsBean extends MyOrderList.OrderGoodsBean {
        }
    }
}
