/*
 * Manages FanmiHome rows, each tied to a HomeId and a userId, through an ORMLite Dao fetched in
 * the constructor from DatabaseManager's helper. Reads filter by userId, HomeId or HomeName and
 * return either the first match or a list ordered by HomeJurisdiction ascending; the list queries
 * return null rather than an empty list. Single-column changes to SSID and sortNum use raw UPDATE
 * statements on tb_famihome, while whole-object writes go through update, insertData,
 * createOrUpdate or saveOrUpdate. SQLException is printed and mapped to false, 0 or null instead
 * of being thrown.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 家庭信息操作接口
 */
public class FamiHomDao {
    private Dao<FanmiHome, Integer> famihoomDao;

    public FamiHomDao(Context context) {
        try {
            if (famihoomDao == null) {
                famihoomDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(FanmiHome.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有家庭
     */
    public List<FanmiHome> getFamiRoomAll() {
        List<FanmiHome> fanmiHomes = null;
        try {
            // Returns every home for every user; null only if the query throws.
            fanmiHomes = famihoomDao.queryForAll();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return fanmiHomes;
    }

    /**
     * 查询指定用户以及userId为-1的家庭列表，按HomeJurisdiction升序
     *
     * @param userId 为空时按-1查询
     */
    public List<FanmiHome> serchToUserIdFanmiHomes(String userId) {
        List<FanmiHome> fanmiHomes = null;
        try {
            // A userId that StringUtils.isEmpty reports as empty becomes "-1", so both where
            // clauses then ask for the same shared rows. For userId "42" the result holds that
            // user's homes plus every home stored with userId "-1", sorted by HomeJurisdiction
            // ascending.
            String queryUserId = StringUtils.isEmpty(userId) ? "-1" : userId;
            fanmiHomes = famihoomDao.queryBuilder()
                    .orderBy("HomeJurisdiction", true)
                    .where().eq("userId", queryUserId)
                    .or().eq("userId", "-1")
                    .query();
            // An empty result is turned into null, so callers must check for null rather than for
            // an empty list.
            if (fanmiHomes != null && fanmiHomes.size() > 0) {
                return fanmiHomes;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过homeID和usrid找到特定的家庭
     *
     * @param userId
     * @param homeId
     */
    public FanmiHome searchHomeData(String userId, String homeId) {
        FanmiHome fanmiHome = null;
        List<FanmiHome> fanmiHomes = null;
        try {
            // Both userId and HomeId must match; if several rows qualify, only the first is
            // returned.
            fanmiHomes = famihoomDao.queryBuilder()
                    .where().eq("userId", userId)
                    .and().eq("HomeId", homeId)
                    .query();
            if (fanmiHomes != null && fanmiHomes.size() > 0) {
                fanmiHome = fanmiHomes.get(0);
            } else {
                fanmiHome = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fanmiHome;
    }

    /**
     * 查询某一用户对应的家庭列表
     *
     * @param userId
     */
    public List<FanmiHome> searchAllHomes(String userId) {
        List<FanmiHome> fanmiHomes = null;
        try {
            // Unlike serchToUserIdFanmiHomes, this adds no userId "-1" rows and substitutes
            // nothing for an empty userId; it also returns null for no match.
            fanmiHomes = famihoomDao.queryBuilder()
                    .orderBy("HomeJurisdiction", true)
                    .where().eq("userId", userId)
                    .query();
            if (fanmiHomes != null && fanmiHomes.size() > 0) {
                return fanmiHomes;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 删除指定的某一个家庭
     *
     * @param homeId
     */
    public int deleteHomeData(String homeId) {
        DeleteBuilder<FanmiHome, Integer> deleteBuilder = famihoomDao.deleteBuilder();
        int delDeviceNumber = 0;
        try {
            // Removes every row with this HomeId whatever its userId, so a home stored for several
            // users goes for all of them; returns the count removed, 0 on no match or failure.
            deleteBuilder.where().eq("HomeId", homeId);
            delDeviceNumber = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delDeviceNumber;
    }

    /**
     * 更新某一个家庭的SSID
     *
     * @param ssid
     * @param homeId
     */
    public boolean updateSSID(String ssid, String homeId) {
        int count = 0;
        try {
            // Only the SSID column changes, on every row whose HomeId matches; the values are
            // bound to the ? placeholders, not joined into the SQL text. True means at least one
            // row changed.
            String rawSql = "UPDATE `tb_famihome` SET SSID = ? WHERE HomeId = ? ;";
            count = famihoomDao.updateRaw(rawSql, ssid, homeId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 更新某一个家庭的排序号
     *
     * @param sortNum
     * @param homeId
     */
    public boolean updateSortNum(int sortNum, String homeId) {
        int count = 0;
        try {
            String rawSql = "UPDATE `tb_famihome` SET sortNum = ? WHERE HomeId = ? ;";
            // updateRaw takes its arguments as strings, so the int is converted; with sortNum 3
            // the statement runs with "3" and the homeId.
            count = famihoomDao.updateRaw(rawSql, String.valueOf(sortNum), homeId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }


    /**
     * 添加或更新一个家庭
     */
    public boolean saveFamiRoom(FanmiHome famihome) {
        try {
            // createOrUpdate decides from the object's id field, not from HomeId, and true only
            // means no exception was thrown.
            famihoomDao.createOrUpdate(famihome);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 移除单个数据
     *
     * @param famihome
     */
    public boolean delete(FanmiHome famihome) {
        boolean result = false;
        int count;
        try {
            // Deletes by the object's id; true only when exactly one row went.
            count = famihoomDao.delete(famihome);
            if (count == 1) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新单个数据
     *
     * @param famihome
     */
    public boolean updateHome(FanmiHome famihome) {
        boolean result = false;
        int count;
        try {
            // Updates by id; exactly one updated row is required for true.
            count = famihoomDao.update(famihome);
            if (count == 1) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询数据
     *
     * @param homeName
     */
    public FanmiHome searchHome(String homeName) {
        FanmiHome fanmiHome = null;
        List<FanmiHome> fanmiHomes = null;
        try {
            // Matches HomeName exactly and keeps the first row, so homes that share a name cannot
            // be told apart here.
            fanmiHomes = famihoomDao.queryBuilder()
                    .where().eq("HomeName", homeName)
                    .query();
            if (fanmiHomes != null && fanmiHomes.size() > 0) {
                fanmiHome = fanmiHomes.get(0);
            } else {
                fanmiHome = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fanmiHome;
    }


    /**
     * 删除单个数据
     *
     * @param homeName
     */
    public int deleteHome(String homeName) {
        DeleteBuilder<FanmiHome, Integer> deleteBuilder = famihoomDao.deleteBuilder();
        int delDeviceNumber = 0;
        try {
            // Deletes every home with this name and returns the number removed.
            deleteBuilder.where().eq("HomeName", homeName);
            delDeviceNumber = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delDeviceNumber;
    }

    /**
     * 查询数据
     *
     * @param homeId
     */
    public FanmiHome searchHomeId(String homeId) {
        // A null or empty id returns null without a query.
        if (StringUtils.isEmptyOrNull(homeId)) {
            return null;
        }
        FanmiHome famihome = null;
        List<FanmiHome> famihomes = null;
        try {
            famihomes = famihoomDao.queryBuilder()
                    .where().eq("HomeId", homeId)
                    .query();
            if (famihomes != null && famihomes.size() > 0) {
                famihome = famihomes.get(0);
            } else {
                famihome = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famihome;
    }

    /**
     * 根据userId进行查找
     *
     * @param userId
     */
    public FanmiHome searchUserId(String userId) {
        if (StringUtils.isEmptyOrNull(userId)) {
            return null;
        }
        FanmiHome famihome = null;
        List<FanmiHome> famihomes = null;
        try {
            // Returns only the first home stored for this user, in the order the query yields.
            famihomes = famihoomDao.queryBuilder()
                    .where().eq("userId", userId)
                    .query();
            if (famihomes != null && famihomes.size() > 0) {
                famihome = famihomes.get(0);
            } else {
                famihome = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famihome;
    }


    /**
     * 查询数据或更新数据
     *
     * @param famihome
     */
    public boolean saveOrUpdate(FanmiHome famihome) {
        boolean isNeedUpdata = false;
        List<FanmiHome> famihomes = null;
        try {
            // When either HomeId or userId is null the lookup is skipped and famihomes stays null,
            // so the object is inserted as a new row.
            if (famihome.getHomeId() != null && famihome.getUserId() != null)
                //搜索是否已有该HOME数据存在
                famihomes = famihoomDao.queryBuilder().where().eq("HomeId", famihome.getHomeId())
                        .and().eq("userId", famihome.getUserId())
                        .query();
            //通过数据返回参数来判断是否需要更新
            if (famihomes != null && famihomes.size() > 0) {
                //有数据存在，所以需要更新
                isNeedUpdata = true;
                // Adopting the existing row's id lets update, which works by id, overwrite that
                // row; the caller's object is modified.
                famihome.setId(famihomes.get(0).getId());
            } else {
                //没有搜索到数据,则不需要更新
                isNeedUpdata = false;
            }

            // From here isNeedUpdata carries the write's outcome; a SQLException in the lookup
            // leaves it false with nothing written.
            if (isNeedUpdata) {
                //更新
                isNeedUpdata = update(famihome);
            } else {
                //新建数据
                isNeedUpdata = insertData(famihome);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isNeedUpdata;
    }

    /**
     * 更新家庭信息
     *
     * @param famihome
     */
    public boolean update(FanmiHome famihome) {
        int count = 0;
        try {
            // Gives false on an exception or when no row has famihome's id.
            count = famihoomDao.update(famihome);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 添加家庭信息
     *
     * @param famihome
     */
    public boolean insertData(FanmiHome famihome) {
        int effect = 0;
        try {
            effect = famihoomDao.create(famihome);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }
}
