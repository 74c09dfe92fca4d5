/*
 * Gives subclasses Java Serializable support through a single shared parent type.
 */
package com.velvetro.smartfanmi.bean;

import java.io.Serializable;

/**
 * 基类
 */

public class BaseBean implements Serializable {
    public BaseBean() {
        super();
    }
}
