/*
 * Widens IPickerViewData with getlng and getlat String getters, and restates getPickerViewText as
 * well.
 */
package com.garteno.readeveyrday.bean;

import com.contrarywind.interfaces.IPickerViewData;

public interface IPickerViewDatatwo extends IPickerViewData {
    String getlng();
    String getlat();
    public String getPickerViewText();

}
