/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvetro.smartfanmi.afire.networkService;

public class WebServicePart {
}
