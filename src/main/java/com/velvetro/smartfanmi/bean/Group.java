package com.velvetro.smartfanmi.bean;

/**
 * A group heading of the relate screens' expandable list: a title within a room. Two groups with
 * the same title and room are the same group (callers collect them in a HashSet).
 */
public class Group {
    private String title;
    private String roomid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Group)) return false;
        Group g = (Group) o;
        return (title == null ? g.title == null : title.equals(g.title))
                && (roomid == null ? g.roomid == null : roomid.equals(g.roomid));
    }

    @Override
    public int hashCode() {
        return 31 * (title == null ? 0 : title.hashCode()) + (roomid == null ? 0 : roomid.hashCode());
    }
}
