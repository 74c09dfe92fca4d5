/*
 * Wraps an ORMLite Dao for PurposeRelevance rows, taken from DatabaseManager's helper, with
 * lookups by category, model id and model name, single and batch saves, raw SQL, deletes and
 * thread-connection transactions. The list and row lookups return null instead of an empty list
 * when nothing matches or the query fails. Most methods catch SQLException, print it and return
 * null or false, while the raw, batch-create, delete and transaction helpers throw it to the
 * caller. sava chooses between update and insertData by looking up the id column, and
 * insertAndupdateDatas runs sava on each element. beginTransaction's connection must later go to
 * commit or rollBack, which end the thread connection it opened.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.bean.PurposeRelevance;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PurposeRelevanceDao implements IpurposeRelevanceDao{
    private static final String TAG = PurposeRelevanceDao.class.getSimpleName();
    /**
     * Set once by the constructor; if getDao throws, the exception is printed and this stays null.
     */
    private Dao<PurposeRelevance, Integer> purposeRelevanceDao;

    public PurposeRelevanceDao(Context context) {
        try {
            if (purposeRelevanceDao == null) {
                purposeRelevanceDao = DatabaseManager.getInstance(context).getHelper().getDao(PurposeRelevance.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据分类id查询所有的用途id
     * @param pid
     * @return
     */
    @Override
    public List<String> getPurposeIds(String pid) {
        List<PurposeRelevance> allCategory = null;
        List<String> listPksIds = null;
        try {
            allCategory = purposeRelevanceDao.queryBuilder().where().eq("pidCategory",pid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is built only when rows exist, so callers must null-check: three rows whose
        // pidCategory equals pid give three pidUse values in query order, zero rows give null.
        if(allCategory != null && allCategory.size() > 0){
            listPksIds = new ArrayList<>();
            for(PurposeRelevance pupose : allCategory){
                listPksIds.add(pupose.getpidUse());
            }
        }
        return listPksIds;
    }
    /**
     * 根据关系表中的模型值得到用途id列表  没有数据时返回null
     * @param pidModel
     * @return
     */
    public List<String> getModelPurposeIds(String pidModel) {
        List<PurposeRelevance> allCategory = null;
        List<String> listPksIds = null;
        try {
            // Same shape as getPurposeIds, but it filters on the pidModel column.
            allCategory = purposeRelevanceDao.queryBuilder().where().eq("pidModel",pidModel).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(allCategory != null && allCategory.size() > 0){
            listPksIds = new ArrayList<>();
            for(PurposeRelevance pupose : allCategory){
                listPksIds.add(pupose.getpidUse());
            }
        }
        return listPksIds;
    }
    /**
     * 根据模型名称查询第一条关系数据  没有数据时返回null
     * @param modelName
     * @return
     */
    public PurposeRelevance getModelName(String modelName) {
        List<PurposeRelevance> allCategory = null;
        PurposeRelevance pupose = null;
        try {
            allCategory = purposeRelevanceDao.queryBuilder().where().eq("ModelName",modelName).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(allCategory != null && allCategory.size() > 0){
            // No orderBy is set, so when several rows share the ModelName the row kept is
            // whichever the database returns first.
            pupose = allCategory.get(0);
        }
        return pupose;
    }
    @Override
    public boolean saveCategory(PurposeRelevance purposeRelevance) {
        boolean isSuccess = false;
        Dao.CreateOrUpdateStatus status = null;
        int i = 0;
        try {
            if (purposeRelevanceDao.isTableExists()) {
                // createOrUpdate inserts or updates depending on whether the object's primary key
                // is already stored, and its status decides the result below.
                status = purposeRelevanceDao.createOrUpdate(purposeRelevance);
            } else {
                List<PurposeRelevance> categoryList = purposeRelevanceDao.queryBuilder().where().eq("id", purposeRelevance.getid()).query();
                if (categoryList != null && categoryList.size() > 0) {
                    for (PurposeRelevance category : categoryList) {
                        if (category.getid().equals(purposeRelevance.getid())) {
                            purposeRelevance.setPuropsereid(category.getPuropsereid());
                            i = purposeRelevanceDao.update(purposeRelevance);
                            Log.i(TAG, "更新数据成功---->" + i);
                        }
                    }
                }
            }
            // Success means the row was created or updated; status is only assigned on the
            // createOrUpdate path.
            if (status != null) {
                isSuccess = status.isUpdated() || status.isCreated() || i > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean saveCategorys(List<PurposeRelevance> categories) {
        boolean result = false;
        int i = 0;
        if(categories != null && categories.size() > 0){
            for(PurposeRelevance category : categories){
                if(saveCategory(category)){
                    i++;
                }
            }
            // True only when every element saved: four of five saved returns false, and a null or
            // empty list also returns false.
            if(i == categories.size()){
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean update(PurposeRelevance purposeRelevance, int PurposeRelevanceId) {
        boolean isSuccess = false;
        try {
            // Writes the given key into the object before updating; sava passes the stored row's
            // puropsereid here so that row is matched.
            purposeRelevance.setPuropsereid(PurposeRelevanceId);
            int update = purposeRelevanceDao.update(purposeRelevance);
            isSuccess = update > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean sava(PurposeRelevance purposeRelevance) {
        boolean isSuccess = false;
        try {
            // Looks rows up by the id column: a match updates using the first stored row's
            // puropsereid, otherwise a new row is inserted.
            List<PurposeRelevance> purposeRelevances = purposeRelevanceDao.queryBuilder().where().eq("id", purposeRelevance.getid()).query();
            if (purposeRelevances != null && purposeRelevances.size() > 0) {
                isSuccess = update(purposeRelevance, purposeRelevances.get(0).getPuropsereid());
            } else {
                isSuccess = insertData(purposeRelevance);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean insertData(PurposeRelevance purposeRelevance) {
        boolean isSuccess = false;
        try {
            // When the table does not exist nothing is inserted and false is returned.
            if (purposeRelevanceDao.isTableExists()) {
                int i = purposeRelevanceDao.create(purposeRelevance);
                isSuccess = i > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public boolean insertAndupdateDatas(List<PurposeRelevance> pResult) {
        boolean isSuccess = false;
        if (pResult != null && pResult.size() > 0) {
            // Each element goes through sava, and the flag is overwritten every pass, so it
            // reflects only the last element: ok, fail, ok returns true.
            for (PurposeRelevance pResults : pResult) {
                isSuccess = sava(pResults);
            }

        }
        return isSuccess;
    }

    public void insertDatas(Collection<PurposeRelevance> pResult) throws SQLException {
        // Batch insert; SQLException reaches the caller instead of being printed.
        purposeRelevanceDao.create(pResult);
    }

    public List<PurposeRelevance> queryDataEqByClause(Map<String, Object> conditions) throws SQLException {
        // Each map entry becomes an equality test on that column name, and ORMLite joins the tests
        // with AND.
        return purposeRelevanceDao.queryForFieldValuesArgs(conditions);
    }

    public List<String[]> queryDataBySql(String sql) throws SQLException {
        // Each result row comes back as an array of column strings; the SQL is run exactly as
        // given.
        return purposeRelevanceDao.queryRaw(sql).getResults();
    }

    public boolean updateData(PurposeRelevance purposeRelevance) throws SQLException {
        int i = purposeRelevanceDao.update(purposeRelevance);
        return i > 0;
    }

    public void updataDatabySQL(String sql) throws SQLException {
        // updateRaw runs a statement that changes rows, such as INSERT, UPDATE or DELETE.
        purposeRelevanceDao.updateRaw(sql);
    }

    public void delectData(PurposeRelevance purposeRelevance) throws SQLException {
        purposeRelevanceDao.delete(purposeRelevance);
    }

    public void delectDatas(Collection<PurposeRelevance> conditions) throws SQLException {
        purposeRelevanceDao.delete(conditions);
    }

    public int executeSql(String sql) throws SQLException {
        // Returns the count that executeRaw reports.
        return purposeRelevanceDao.executeRaw(sql);
    }

    public DatabaseConnection beginTransaction(final String outId, final DatabaseConnection databaseConnection, final Savepoint savePoint) throws SQLException {
        // Opens a connection bound to the current thread and sets a savepoint named outId on it;
        // the caller keeps the returned connection and must hand it to commit or rollBack.
        DatabaseConnection threadConnection = purposeRelevanceDao.startThreadConnection();
        threadConnection.setSavePoint(outId);
        return threadConnection;
    }

    public void commit(DatabaseConnection connection, Savepoint saveOut) throws SQLException {
        // Commits and then releases the thread connection; if commit throws, endThreadConnection
        // is not reached.
        connection.commit(saveOut);
        purposeRelevanceDao.endThreadConnection(connection);
    }

    public void rollBack(Savepoint savePoint, DatabaseConnection connection) throws SQLException {
        // Rolls back to the savepoint and then releases the thread connection; if rollback throws,
        // endThreadConnection is not reached.
        connection.rollback(savePoint);
        purposeRelevanceDao.endThreadConnection(connection);
    }
}
