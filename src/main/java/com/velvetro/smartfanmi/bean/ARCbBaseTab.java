package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A model of the IR code library (asset irlibaray.db) for air conditioners: brand, model and key codes.
 */
@DatabaseTable(tableName = "arc_base_table")
public class ARCbBaseTab extends IrLibraryRow {
}
