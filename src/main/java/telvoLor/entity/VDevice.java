package telvoLor.entity;

import java.util.List;

/**
 * A device the voice commands can name; pid is its room, actions what it can be told to do.
 */
public class VDevice {
    private Integer id;
    private String name;
    private Integer pid;
    private List<String> actions;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }
}
