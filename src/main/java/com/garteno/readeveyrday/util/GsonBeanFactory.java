/*
 * Parses JSON text into one bean or a list of beans with fastjson; any parse exception is printed
 * and returned as null, so callers must check for null.
 */
package com.garteno.readeveyrday.util;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public final class GsonBeanFactory {
	
	public static <T extends Serializable>T getBean(String json,Class<T> beanClass) {
		try {
			return JSON.parseObject(json, beanClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static <T extends Serializable>List<T> getBeanList(String json,Class<T> beanClass) {
		try {
			return JSON.parseArray(json, beanClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 
}
