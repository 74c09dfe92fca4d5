package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A grant of a home or room to another user, as AccreditBeanDao queries it by homeId, roomId and UserId.
 */
@DatabaseTable(tableName = "tb_accredit")
public class AccreditBean {
    @DatabaseField(generatedId=true)
    private int id;
    @DatabaseField
    private String UserId;
    @DatabaseField
    private String homeId;
    @DatabaseField
    private String roomId;


}
