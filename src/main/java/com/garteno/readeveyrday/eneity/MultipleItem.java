/*
 * An immutable row for a multi-type list: the item type picks the row layout through the list
 * library's type lookup, and the row's data sits in a string-keyed map.
 */
package com.garteno.readeveyrday.eneity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Map;

/**
 * 钱包列表的一行：itemType 1 为图书馆或城市的汇总，2 为一本逾期的书；position 为该行在其来源列表中的序号
 */
public class MultipleItem implements MultiItemEntity {

    private final int itemType;

    /**
     * Stored as passed, not copied, so later changes by the caller show up in the row.
     */
    private final Map<String, Object> stringObjectMap;

    private final int position;

    public MultipleItem(int itemType, Map<String, Object> stringObjectMap, int position) {
        this.itemType = itemType;
        this.stringObjectMap = stringObjectMap;
        this.position = position;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Map<String, Object> getStringObjectMap() {
        return stringObjectMap;
    }

    public int getPosition() {
        return position;
    }
}
