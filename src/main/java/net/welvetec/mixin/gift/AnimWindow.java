/*
 * Read-only holder pairing an animation type with a priority, a room id and a data string; all
 * four are set once in the constructor and exposed only through getters.
 */
package net.welvetec.mixin.gift;

//动画实体
public class AnimWindow {

    private String type;

    private int priority;

    private String room_id;

    private String data;


    public AnimWindow(String type, int priority, String room_id, String data) {
        this.type = type;
        this.priority = priority;
        this.room_id = room_id;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getRoomId() {
        return room_id;
    }

    public String getData() {
        return data;
    }
}
