/*
 * Holds one string and a single listener, which addListener replaces rather than adds to. setValue
 * stores the string and calls the listener with a null observable and the new string as both old
 * and new value.
 */
package com.fenrevio.touchaccesstotem.serial.api;

import javafx.beans.value.ChangeListener;

public class TotemSimpleStringProperty {

    private String valueStr;
    private ChangeListener listener;

    public void setValue(String value) {
        this.valueStr = value;
        listener.changed(null, valueStr, valueStr);
    }

    public TotemSimpleStringProperty() {
    }

    public TotemSimpleStringProperty(ChangeListener<? super String> listener) {
        this();
        addListener(listener);
    }

    public void addListener(ChangeListener<? super String> listener) {
        this.listener = listener;
    }
}
