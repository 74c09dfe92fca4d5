/*
 * Manages FamiRoom rows through an ORMLite Dao fetched in the constructor from DatabaseManager's
 * helper. Rooms are identified by RoomId and tied to a home through the RoomPid column, which the
 * home-based queries match against a homeId. Lookups return the first match or null, and the list
 * queries differ in whether they drop RoomLevel -1 rooms. deleteRoomsForHomeId builds on
 * searchRooms and deleteRooms, so the RoomLevel filter of searchRooms also decides which rooms it
 * removes. SQLException is printed and mapped to false, 0 or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间信息操作接口
 */
public class FamiRoomDao {
    private Dao<FamiRoom, Integer> famiroomDao;

    public FamiRoomDao(Context context) {
        try {
            if (famiroomDao == null) {
                famiroomDao = DatabaseManager.getInstance(context)
                        .getHelper().getDao(FamiRoom.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有房间
     */
    public List<FamiRoom> getFamiRoomAll() {
        List<FamiRoom> famiRooms = null;
        try {
            // null only if queryForAll throws.
            famiRooms = famiroomDao.queryForAll();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return famiRooms;
    }

    /**
     * 添加或更新一个房间
     */
    public boolean saveFamiRoom(FamiRoom famiroom) {
        try {
            // createOrUpdate picks insert or update from the object's id, not from RoomId; true
            // means no exception.
            famiroomDao.createOrUpdate(famiroom);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据homeid查找（不含RoomLevel为-1的房间）
     *
     * @param homeId
     */
    public List<FamiRoom> searchRooms(String homeId) {
        List<FamiRoom> famiRooms = null;
        List<FamiRoom> roomList = null;
        try {
            // Rows are matched by RoomPid against the given home id.
            famiRooms = famiroomDao.queryBuilder()
                    .where().eq("RoomPid", homeId)
                    .query();
            if (famiRooms != null && famiRooms.size() > 0) {
                roomList = new ArrayList<FamiRoom>();
                for (int i = 0; i < famiRooms.size(); i++) {
                    // Rooms with RoomLevel -1 are left out. If every matching room has level -1
                    // the result is an empty list, while no matching room at all gives null.
                    if (famiRooms.get(i).getRoomLevel() != -1) {
                        roomList.add(famiRooms.get(i));
                    }
                }
                return roomList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据homeid查找（显示所有的）
     *
     * @param homeId
     */
    public List<FamiRoom> searchRoomsForHomeId(String homeId) {
        try {
            // Returns all rooms for the home, including RoomLevel -1, and an empty list when none
            // match; null comes only from an exception.
            return famiroomDao.queryBuilder()
                    .where().eq("RoomPid", homeId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据id查找
     *
     * @param roomId
     */
    public FamiRoom searchRoom(String roomId) {
        if (StringUtils.isEmptyOrNull(roomId)) {
            return null;
        }
        FamiRoom famiroom = null;
        List<FamiRoom> famirooms = null;
        try {
            // queryForEq applies the same single-column equality filter as searchRoomInfo's query
            // builder; a null or empty roomId is rejected before it.
            famirooms = famiroomDao.queryForEq("RoomId", roomId);
            if (famirooms != null && famirooms.size() > 0) {
                famiroom = famirooms.get(0);
            } else {
                famiroom = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famiroom;
    }


    /**
     * 删除一个房间
     *
     * @param room
     */
    public boolean deleteRoom(FamiRoom room) {
        int count = 0;
        try {
            // Deletes by the room's id; any positive count is success.
            count = famiroomDao.delete(room);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }


    /**
     * 删除属于某一个homeid下的所有房间
     *
     * @param homeId
     */
    public boolean deleteRoomsForHomeId(String homeId) {
        // Because searchRooms skips RoomLevel -1 rooms, those rooms stay in the table; false is
        // returned when there is nothing else to delete.
        List<FamiRoom> famiRooms = searchRooms(homeId);
        if (famiRooms != null && famiRooms.size() > 0) {
            return deleteRooms(famiRooms);
        } else {
            return false;
        }
    }


    /**
     * 删除列表中的所有房间
     *
     * @param famiRooms
     */
    public boolean deleteRooms(List<FamiRoom> famiRooms) {
        boolean result = false;
        if (famiRooms == null) {
            return false;
        }
        try {
            if (famiRooms.size() > 0) {
                // All rows go in one call, and success needs the deleted count to equal the list
                // size. With 3 rooms passed and only 2 still stored, 2 rows are removed but the
                // result is false; an empty list also gives false.
                int count = famiroomDao.delete(famiRooms);
                if (count == famiRooms.size()) {
                    result = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 更新房间信息
     */
    public boolean saveOrUpdate(FamiRoom famiroom) {
        boolean isNeedUpdata = false;
        List<FamiRoom> famirooms = null;
        try {
            // Matches on RoomId; the first match's id is copied into famiroom so update, which
            // targets by id, overwrites it instead of adding a duplicate.
            famirooms = famiroomDao.queryBuilder().where().eq("RoomId", famiroom.getRoomId()).query();
            if (famirooms != null && famirooms.size() > 0) {//需要更新
                isNeedUpdata = true;
                famiroom.setId(famirooms.get(0).getId());
            } else {
                isNeedUpdata = false;
            }
            // isNeedUpdata now becomes the write result; a lookup exception leaves it false and
            // nothing is written.
            if (isNeedUpdata) {
                isNeedUpdata = update(famiroom);
            } else {
                isNeedUpdata = insertData(famiroom);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isNeedUpdata;
    }


    /**
     * 更新房间信息
     *
     * @param famiroom
     */
    public boolean update(FamiRoom famiroom) {
        int count = 0;
        try {
            count = famiroomDao.update(famiroom);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }

    /**
     * 添加房间信息
     *
     * @param famiroom
     */
    public boolean insertData(FamiRoom famiroom) {
        int effect = 0;
        try {
            effect = famiroomDao.create(famiroom);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return effect > 0;
    }


    /**
     * 搜索指定房间信息
     */
    public FamiRoom searchRoomInfo(String roomId) {
        FamiRoom famiroom = null;
        List<FamiRoom> famirooms = null;
        try {
            // Same RoomId lookup as searchRoom, but without the empty-id check.
            famirooms = famiroomDao.queryBuilder()
                    .where().eq("RoomId", roomId)
                    .query();
            if (famirooms.size() > 0) {
                famiroom = famirooms.get(0);
            } else {
                famiroom = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famiroom;
    }

    /**
     * 搜索指定房间信息
     */
    public FamiRoom searchRoomData(String roomPId, String roomName) {
        FamiRoom famiroom = null;
        List<FamiRoom> famirooms = null;
        try {
            // Matches a room by its parent RoomPid and exact RoomName; the first match wins.
            famirooms = famiroomDao.queryBuilder()
                    .where().eq("RoomPid", roomPId)
                    .and().eq("RoomName", roomName)
                    .query();
            if (famirooms != null && famirooms.size() > 0) {
                famiroom = famirooms.get(0);
            } else {
                famiroom = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return famiroom;
    }

    /**
     * 删除某一房间
     *
     * @param roomId
     */
    public int deleteRoomData(String roomId) {
        DeleteBuilder<FamiRoom, Integer> deleteBuilder = famiroomDao.deleteBuilder();
        int delDeviceNumber = 0;
        try {
            // Removes every row with this RoomId and returns how many went.
            deleteBuilder.where().eq("RoomId", roomId);
            delDeviceNumber = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delDeviceNumber;
    }


    /**
     * 更新某一个房间的排序号
     *
     * @param sortNum
     * @param roomId
     */
    public boolean updateSortNum(int sortNum, String roomId) {
        int count = 0;
        try {
            String rawSql = "UPDATE `tb_famiroom` SET sortNum = ? WHERE RoomId = ? ;";
            // sortNum is passed as a string because updateRaw binds string arguments; a value of 5
            // is bound as "5".
            count = famiroomDao.updateRaw(rawSql, String.valueOf(sortNum), roomId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return count > 0;
    }
}
