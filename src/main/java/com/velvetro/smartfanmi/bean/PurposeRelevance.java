package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 场景关联同步到本地时这些终端和模块的关系
 */
@DatabaseTable(tableName = "tb_purposerelevance")
public class PurposeRelevance extends BaseBean {
    /**
     * 中控关联
     * 品类编号（字符串）
     * 模板编号（字符串）
     * 获取小红点（取得是否需要网络更新）
     */
    @DatabaseField(columnName = "ModelNote")
    private String ModelNote;

    @DatabaseField(columnName = "ModelName")
    private String ModelName;

    @DatabaseField(columnName = "pidModel")
    private String pidModel;

    /**
     * 品类
     */
    @DatabaseField(columnName = "pidCategory")
    private String pidCategory;

    /**
     * 使用
     */
    @DatabaseField(columnName = "pidUse")
    private String pidUse;

    /**
     * A plain string column. The table's generated key is the int puropsereid below, not this.
     */
    @DatabaseField
    private String id;

    /**
     * 自增ID
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int puropsereid;

    public String getModelNote() {
        return ModelNote;
    }

    /**
     * Sets model note.
     *
     * @param ModelNote the model note
     */
    public void setModelNote(String ModelNote) {
        this.ModelNote = ModelNote;
    }

    /**
     * Gets model name.
     *
     * @return the model name
     */
    public String getModelName() {
        return ModelName;
    }

    /**
     * Sets model name.
     *
     * @param ModelName the model name
     */
    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    /**
     * Gets pid model.
     *
     * @return the pid model
     */
    public String getPidModel() {
        return pidModel;
    }

    /**
     * Sets pid model.
     *
     * @param pidModel the pid model
     */
    public void setPidModel(String pidModel) {
        this.pidModel = pidModel;
    }

    /**
     * Gets pid category.
     *
     * @return the pid category
     */
    public String getpidCategory() {
        return pidCategory;
    }

    /**
     * Sets pid category.
     *
     * @param pidCategory the pid category
     */
    public void setpidCategory(String pidCategory) {
        this.pidCategory = pidCategory;
    }

    /**
     * Gets pid use.
     *
     * @return the pid use
     */
    public String getpidUse() {
        return pidUse;
    }

    /**
     * Sets pid use.
     *
     * @param pidUse the pid use
     */
    public void setpidUse(String pidUse) {
        this.pidUse = pidUse;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getid() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setid(String id) {
        this.id = id;
    }

    public int getPuropsereid() {
        return puropsereid;
    }

    /**
     * A non-zero value set before create is stored as given (allowGeneratedIdInsert). 0 lets the
     * database assign one.
     */
    public void setPuropsereid(int puropsereid) {
        this.puropsereid = puropsereid;
    }

    /**
     * This is an overload taking an argument, not an override of toString(), so string
     * concatenation and logging still use the inherited toString(). It reads the argument, not
     * this, and prints its pidCategory after "puroposereid:". A null argument throws
     * NullPointerException.
     */
    public String toString(PurposeRelevance purposeRelevance) {
        return "puroposereid:" + purposeRelevance.getpidCategory();
    }
}
