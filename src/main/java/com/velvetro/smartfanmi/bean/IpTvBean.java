package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A model of the IR code library (asset irlibaray.db) for IPTV boxes: brand, model and key codes.
 */
@DatabaseTable(tableName = "iptv_table")
public class IpTvBean extends IrLibraryRow {
}
