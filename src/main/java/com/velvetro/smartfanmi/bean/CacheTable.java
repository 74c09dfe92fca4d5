/*
 * Persists named cache entries in tb_cachetable via ORMLite, each with text content, an integer
 * port and a long cache time. The fields carry no column names, so ORMLite uses the field names as
 * column names and renaming a field changes the schema. Inheriting from BaseBean makes rows
 * Serializable as well.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *
 * 缓存内容表
 *
 */
//通过注解,指定表名为tb_cachetable，
@DatabaseTable(tableName = "tb_cachetable")
public class CacheTable extends BaseBean {

    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private  int id;

    //通过注解，指定名为cacheName的字段，类型为String
    @DatabaseField
    private String cacheName;
    //通过注解,指定名为cacheContent的字段，类型为String，宽度255
    @DatabaseField(dataType = DataType.STRING,  width = 255)
    private String cacheContent;
    //通过注解,指定名为cachePort的字段，类型为int
    @DatabaseField
    private int cachePort;
    //缓存时间
    @DatabaseField
    private long cacheTime;

    /**
     * The ID stays 0 until ORMLite inserts the row and writes the generated key back into this
     * object.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }

    public int getCachePort() {
        return cachePort;
    }

    public void setCachePort(int cachePort) {
        this.cachePort = cachePort;
    }

    /**
     * Stored as a raw long; no unit conversion happens here.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
