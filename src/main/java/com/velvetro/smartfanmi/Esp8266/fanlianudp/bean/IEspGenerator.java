/*
 * Declares two accessors, each returning a two-dimensional byte array.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.bean;

public interface IEspGenerator
{

    byte[][] getDCBytes2();

    byte[][] getGCBytes2();
}
