/*
 * Maps a row of tb_PresetScenestyle through ORMLite, holding a preset scene style id and name as
 * Strings.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_PresetScenestyle")
public class PresetSceneStyle extends BaseBean {

    /**
     * columnName fixes this spelling, so renaming the Java field leaves the stored column name
     * unchanged.
     */
    @DatabaseField(columnName = "PresetSceneId")
    private String PresetSceneId;// 预设场景样式id

    @DatabaseField(columnName = "PresetSceneName")
    private String PresetSceneName;// 预设场景

    public String getPresetSceneId() {
        return PresetSceneId;
    }

    public void setPresetSceneId(String PresetSceneId) {
        this.PresetSceneId = PresetSceneId;
    }

    public String getPresetSceneName() {
        return PresetSceneName;
    }

    public void setPresetSceneName(String PresetSceneName) {
        this.PresetSceneName = PresetSceneName;
    }

}
