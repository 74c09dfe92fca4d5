/*
 * Stores LinkageDeviceBean rows (table tb_linkage_device), which join taps, wall and master device
 * ids, their indexes and a room id, through one ORMLite DAO from DatabaseManager's helper. Lookups
 * build equality queries on one or two of those columns and mostly return the first match or null.
 * Deletes clear every row carrying a given id. The two upserts query by a key, reuse the found
 * row's id and call update, or else call insertData. Raw UPDATE statements change chosen columns
 * on all rows that match their WHERE clause. SQLExceptions are printed and mapped to 0, false or
 * null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class LinkageDeviceDao {
    /**
     * Set once in the constructor; an exception from getDao is printed and leaves it null.
     */
    private Dao<LinkageDeviceBean, Integer> linkageDao;

    public LinkageDeviceDao(Context context) {

        try {
            if (linkageDao == null) {
                linkageDao = DatabaseManager.getInstance(context).getHelper().getDao(LinkageDeviceBean.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过taps设备Id删除taps联动数据
     *
     * @param tapsDeviceid
     * @return 删除的条数，失败为0
     */
    public int deleteDeviceDataForTaps(String tapsDeviceid) {

        DeleteBuilder<LinkageDeviceBean, Integer> deleteBuilder = linkageDao
                .deleteBuilder();
        int delete = 0;
        try {
            // Removes every row whose tapsDeviceId matches and returns that count; 0 means none
            // matched or the delete failed.
            deleteBuilder.where().eq("tapsDeviceId", tapsDeviceid);
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delete;
    }

    public int deleteDeviceDataForWall(String wallDeviceid) {

        DeleteBuilder<LinkageDeviceBean, Integer> deleteBuilder = linkageDao
                .deleteBuilder();
        int delete = 0;
        try {
            // Same pattern on wallDeviceId: all rows for that wall device are removed.
            deleteBuilder.where().eq("wallDeviceId", wallDeviceid);
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delete;
    }

    public int deleteDeviceDataForMaster(String masterDeviceid) {

        DeleteBuilder<LinkageDeviceBean, Integer> deleteBuilder = linkageDao
                .deleteBuilder();
        int delete = 0;
        try {
            // Same pattern on masterDeviceId.
            deleteBuilder.where().eq("masterDeviceId", masterDeviceid);
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delete;
    }

    public int deleteByKeyId(String id) {

        DeleteBuilder<LinkageDeviceBean, Integer> builder = linkageDao
                .deleteBuilder();
        int delete = 0;
        try {
            // Deletes on the keyID column and returns the raw count.
            builder.where().eq("keyID", id);
            delete = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delete;
    }



    public List<LinkageDeviceBean> getPessoasAll() {
        List<LinkageDeviceBean> exebeanList = null;
        try {
            // A query builder with no where clause selects every row; null only when the query
            // throws.
            exebeanList = linkageDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exebeanList;
    }
    /**
     * 通过taps以及房间id查询一个布局联动数据（非离家联动）
     *
     * @param tapsid  布局taps键
     * @param roomid  所在房间
     * @return
     */
    public LinkageDeviceBean tapsAndRoomToSearchLinkage(String tapsid, String roomid) {
        try {
            List<LinkageDeviceBean> linkages = linkageDao
                    .queryBuilder().where().eq("tapsDeviceId", tapsid).and().eq("roomID", roomid).query();
            // With several rows for the same taps and room, only the first is returned.
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 通过taps以及房间id查询一个布局联动数据列表（非离家联动）
     *
     * @param tapsid  布局taps键
     * @param roomid  所在房间
     * @return
     */
    public List<LinkageDeviceBean> tapsAndRoomToSearchLinkageList(String tapsid, String roomid) {
        try {
            List<LinkageDeviceBean> linkages = linkageDao
                    .queryBuilder().where().eq("tapsDeviceId", tapsid).and().eq("roomID", roomid).query();
            // List form of the lookup above; returns null rather than an empty list when nothing
            // matches.
            if (linkages.size() > 0) {
                return linkages;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 通过wall以及房间id查询一个布局联动数据
     *
     * @param wallid  布局wall键
     * @param roomid  所在房间
     * @return
     */
    public LinkageDeviceBean wallAndRoomToSearchLinkage(String wallid, String roomid) {
        try {
            List<LinkageDeviceBean> linkages = linkageDao
                    .queryBuilder().where().eq("wallDeviceId", wallid).and().eq("roomID", roomid).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过Wall键查询关联的Taps详情
     *
     * @param wallkey
     * @return
     */
    public LinkageDeviceBean searchtapsWallId(String wallkey) {
        try {
            // Issues the same query as wallToSearchLinkage and likewise takes the first row.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("wallDeviceId", wallkey).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<LinkageDeviceBean> searchtapsWallIdList(String wallkey) {
        try {
            // Turns an empty result into null, unlike searchMasterDeviceidList, which passes the
            // list through as returned.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("wallDeviceId", wallkey).query();
            if (linkages.size() > 0) {
                return linkages;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过执行终端键查询离家联动
     *
     * @param masterDevice
     * @return
     */
    public LinkageDeviceBean searchMasterDeviceid(String masterDevice) {
        try {
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("masterDeviceId", masterDevice).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<LinkageDeviceBean> searchMasterDeviceidList(String masterDevice) {
        try {
            // The query's list is returned as is, with no empty-to-null conversion; null only on
            // SQLException.
            return linkageDao.queryBuilder().where().eq("masterDeviceId", masterDevice).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 查询Taps以及Wall键查询布局数据详情
     *
     * @param tapsId
     * @param wallId
     * @return
     */
    public LinkageDeviceBean searchtapsTapsIdAndwallDeviceId(String tapsId, String wallId) {
        try {
            // Both the taps id and the wall id must match.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("tapsDeviceId", tapsId).and().eq("wallDeviceId", wallId).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过taps-master联动查询
     * @param tapsId
     * @param masterId
     * @return
     */
    public LinkageDeviceBean searchTapsIdAndmasterDeviceId(String tapsId, String masterId) {
        try {
            // Both the taps id and the master id must match; first row or null.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("tapsDeviceId", tapsId).and().eq("masterDeviceId",masterId).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按键-master联动查询
     * @param wallId
     * @param masterId
     * @return
     */
    public LinkageDeviceBean searchWallIdAndmasterDeviceId(String wallId, String masterId) {
        try {
            // Both the wall id and the master id must match; first row or null.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("wallDeviceId", wallId).and().eq("masterDeviceId",masterId).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 通过wall以及wallIndex查Master终端
     * @param wallId
     * @param wallIndex
     * @return
     */
    public LinkageDeviceBean searchWallIdAndIndex(String wallId, String wallIndex) {
        try {
            // wallIndex is bound as a string; returns the first row with that wall id and index,
            // else null.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("wallDeviceId", wallId).and().eq("wallIndex",wallIndex).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过taps设备pid，存在即更新，无即为添加。
     *
     * @param linkage 需要存储的联动数据
     * @return
     */
    public boolean insertOrUpdate(LinkageDeviceBean linkage) {
        boolean inserted = false;
        try {
            List<LinkageDeviceBean> linkages = linkageDao
                    .queryBuilder().where().eq("tapsDeviceId", linkage.getTapsDeviceId()).query();
            // Upsert keyed only on tapsDeviceId. For example, if row id 5 has tapsDeviceId "T1", a
            // linkage with "T1" takes id 5 and update overwrites all of row 5's columns; with no
            // match a new row is created. Further rows sharing that tapsDeviceId are left
            // unchanged.
            if (linkages != null && linkages.size() > 0) {
                linkage.setId(linkages.get(0).getId());
                inserted = update(linkage);
            } else {
                inserted = insertData(linkage);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return inserted;
    }

    /**
     * 通过wall+master终端，存在即更新，无即为添加。
     *
     * @param linkage 需要存储的联动数据
     * @return
     */
    public boolean insertOrUpdateForWallDeviceAndMasterDevice(LinkageDeviceBean linkage) {
        boolean inserted = false;
        try {
            List<LinkageDeviceBean> linkages = linkageDao
                    .queryBuilder().where().eq("wallDeviceId", linkage.getWallDeviceId()).and().eq("masterDeviceId",linkage.getMasterDeviceId()).query();
            // Same upsert with the key being the wallDeviceId plus masterDeviceId pair, so one
            // wall device can keep a separate row per master device.
            if (linkages != null && linkages.size() > 0) {
                linkage.setId(linkages.get(0).getId());
                inserted = update(linkage);
            } else {
                inserted = insertData(linkage);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return inserted;
    }

    public boolean update(LinkageDeviceBean linkage) {
        int driect = 0;
        try {
            // Updates the row whose id the object carries; false when no row has that id or on
            // error.
            driect = linkageDao.update(linkage);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;
    }



    public boolean updateTapsLinkageForTapsDeviceIDandTapsReindex(String deviceID, String index, String wallDeviceId) {

        int driect = 0;
        try {
            // Rewrites tapsDeviceId and tapsIndex on every row of the given wall device, whatever
            // its master. updateRaw binds the three arguments to the ? placeholders in order.
            String statement = "UPDATE `tb_linkage_device` SET " +
                    "tapsDeviceId = ?" + "," +
                    "tapsIndex = ?" + " " +
                    "WHERE wallDeviceId = ? ;";

            driect = linkageDao.updateRaw(statement, deviceID, index, wallDeviceId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;
    }

    public boolean updateTempState(String temps,LinkageDeviceBean linkage) {
        int driect = 0;
        try {
            // Sets temp only on rows that match both the linkage's wall id and taps id; both ids
            // are converted with String.valueOf so they bind as text.
            String statement = "UPDATE `tb_linkage_device` SET " +
                    "temp = ?" + " " +
                    "WHERE wallDeviceId = ? AND tapsDeviceId = ? ;";

            driect = linkageDao.updateRaw(statement, temps,
                    String.valueOf(linkage.getWallDeviceId()), String.valueOf(linkage.getTapsDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;

    }
    public boolean updateTempByWallDeviceID(Byte temps,LinkageDeviceBean linkage) {
        int driect = 0;
        try {
            // Writes the taskState column on every row of the linkage's wall device. The Byte
            // binds as its decimal text, e.g. 3 becomes "3"; a null Byte becomes the text null,
            // because String.valueOf(Object) is chosen.
            String statement = "UPDATE `tb_linkage_device` SET " +
                    "taskState = ?" + " " +
                    "WHERE wallDeviceId = ? ;";

            driect = linkageDao.updateRaw(statement, String.valueOf(temps),
                    String.valueOf(linkage.getWallDeviceId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;

    }
    /**
     * 离家联动的taps更新
     * @param deviceID
     * @param index
     * @param wallDeviceId
     * @param masterId
     * @return
     */
    public boolean updateTapsLinkageForTapsDeviceIDandTapsReindex(String deviceID, String index, String wallDeviceId,String masterId) {

        int driect = 0;
        try {
            // Narrower than the three-argument overload: only rows matching both the wall id and
            // the master id get the new taps id and index.
            String statement = "UPDATE `tb_linkage_device` SET " +
                    "tapsDeviceId = ?" + "," +
                    "tapsIndex = ?" + " " +
                    "WHERE wallDeviceId = ? AND masterDeviceId = ? ;";

            driect = linkageDao.updateRaw(statement, deviceID, index, wallDeviceId, masterId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;
    }

    public boolean insertData(LinkageDeviceBean linkage) {
        int drict = 0;
        try {
            // create returns the inserted row count; an SQLException returns false directly.
            drict = linkageDao.create(linkage);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return drict > 0;
    }

    /**
     * 通过Wall键查询联动数据
     *
     * @param wallkey
     * @return
     */
    public LinkageDeviceBean wallToSearchLinkage(String wallkey) {
        try {
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("wallDeviceId", wallkey).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过Taps键查询联动数据
     *
     * @param tapsId
     * @return
     */
    public LinkageDeviceBean tapsToSearchLinkage(String tapsId) {
        try {
            // First row for the taps id; this is also the column insertOrUpdate matches on.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("tapsDeviceId", tapsId).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过房间id查询数据
     *
     * @param roomID
     * @return
     */
    public LinkageDeviceBean roomIDToSearchLinkage(String roomID) {
        try {
            // Returns a single linkage even when the room holds several.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("roomID", roomID).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过执行设备查询对应联动数据
     *
     * @param masterId
     * @return
     */
    public LinkageDeviceBean masterToSearchLinkage(String masterId) {
        try {
            // First row whose masterDeviceId matches, or null; same query as searchMasterDeviceid.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("masterDeviceId", masterId).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过唯一标识获取联动数据
     *
     * @param id
     * @return
     */
    public LinkageDeviceBean searchLinkageByKeyId(String id) {
        try {
            // Looks up by keyID, the same column that deleteByKeyId uses.
            List<LinkageDeviceBean> linkages = linkageDao.queryBuilder().where().eq("keyID", id).query();
            if (linkages.size() > 0) {
                return linkages.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除联动数据对象
     *
     * @param linkage 需要删除的联动数据
     */
    public boolean deleteClume(LinkageDeviceBean linkage) {
        try {
            // ORMLite deletes by the object's id field, so the argument's other fields do not
            // affect which row is removed.
            int delete = linkageDao.delete(linkage);
            if (delete > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
