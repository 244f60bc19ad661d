package com.selbetia.icplcqm.util;

/**
 * Lets a list adapter hand a tapped item back to its screen: an action name and up to two values.
 */
public interface ActionCallback {
    /**
     * What the two values mean depends on the action name, which the adapter and the screen must
     * agree on; "image" carries a url and a view.
     */
    void onAction(String actionName, Object value1, Object value2);
}
