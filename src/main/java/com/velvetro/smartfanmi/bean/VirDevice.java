/*
 * Reuses all of Device's fields under its own ORMLite table name, tb_virdevice, adding no fields
 * or methods.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_virdevice")
public class VirDevice extends Device {

}
