/*
 * Holds only the nested types for tiered prices on a goods detail page.
 */
package com.garteno.readeveyrday.bean;

/**
 * 商品详情
 */
public class GoodsDetailInfoBean {

    public static class PropertyBean {

        /**
         * 阶梯价：数量不少于 num 时单价为 ladder_price
         */
        public static class LadderPrice {

            /**
             * num is an int while ladder_price is text, so quantities compare directly but the
             * price needs parsing.
             */
            private int num;
            private String ladder_price;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getLadder_price() {
                return ladder_price;
            }

            public void setLadder_price(String ladder_price) {
                this.ladder_price = ladder_price;
            }
        }
    }
}
