// Stand-in for Android-PickerView 4.x (com.contrarywind, not served on Maven Central): an option that gives its own text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
