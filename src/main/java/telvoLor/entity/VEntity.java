package telvoLor.entity;

/**
 * What a spoken sentence was understood to say: room, device, action and a number (a temperature,
 * say); each is null when the sentence did not name exactly one.
 */
public class VEntity {
    private VRoom vRoom;
    private VDevice vDevice;
    private String action;
    private Integer value;

    public VRoom getVRoom() {
        return vRoom;
    }

    public void setVRoom(VRoom vRoom) {
        this.vRoom = vRoom;
    }

    public VDevice getVDevice() {
        return vDevice;
    }

    public void setVDevice(VDevice vDevice) {
        this.vDevice = vDevice;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
