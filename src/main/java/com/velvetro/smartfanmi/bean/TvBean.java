package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A model of the IR code library (asset irlibaray.db) for televisions: brand, model and key codes.
 */
@DatabaseTable(tableName = "tv_table")
public class TvBean extends IrLibraryRow {
}
