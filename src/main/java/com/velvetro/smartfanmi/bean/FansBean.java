package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A model of the IR code library (asset irlibaray.db) for fans: brand, model and key codes.
 */
@DatabaseTable(tableName = "fans_table")
public class FansBean extends IrLibraryRow {
}
