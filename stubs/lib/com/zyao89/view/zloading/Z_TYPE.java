// Stands in for zloading's Z_TYPE: the kind of loading animation.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
