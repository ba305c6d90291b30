package com.garteno.readeveyrday.bean;

/**
 * 首页选择器的条目（未填充）
 */
public class CardBean {
}
