package com.garteno.readeveyrday.bean;

import java.io.Serializable;

/**
 * 单品确认订单中的商品（OrderGoodsConfirmBean.goods_info 的元素）
 */
public class SubOrderConfirmBean implements Serializable {
}
