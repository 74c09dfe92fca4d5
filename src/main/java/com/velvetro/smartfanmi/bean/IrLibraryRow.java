package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * A model of the IR code library (asset irlibaray.db): brand, model and key codes; the tables of the device
 * types extend it.
 */
public abstract class IrLibraryRow {
    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;
    @DatabaseField(columnName = "MODEL")
    private String model;
    @DatabaseField(columnName = "BRAND_EN")
    private String brandEn;
    @DatabaseField(columnName = "BRAND_CN")
    private String brandCn;
    @DatabaseField(columnName = "PINYIN")
    private String pinYin;
    // the key codes as stored bytes; AirCompareMatchUtils reads them as hex
    @DatabaseField(columnName = "CODE", dataType = DataType.BYTE_ARRAY)
    private byte[] code;

    public String getModel() {
        return model;
    }

    public String getBrandEn() {
        return brandEn;
    }

    public String getBrandCn() {
        return brandCn;
    }

    public String getPinYin() {
        return pinYin;
    }

    public byte[] getCode() {
        return code;
    }
}
