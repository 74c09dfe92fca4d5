/*
 * Maps one ORMLite row of tb_news: the user a message belongs to, its numeric type, text content
 * and date, each a column named after its field.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message received for a user (MQTT or push), listed newest first by NewsBeanDao.
 */
@DatabaseTable(tableName = "tb_news")
public class NewsBean {
    /**
     * Generated on insert; 0 until the row is created.
     */
    @DatabaseField(generatedId=true)
    private int Id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private int type;
    @DatabaseField
    private String content;
    /**
     * Kept as text, so any ordering on this column compares strings, not times.
     */
    @DatabaseField
    private String date;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
