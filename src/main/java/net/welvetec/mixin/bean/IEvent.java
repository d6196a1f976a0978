/*
 * Pairs a string type with any payload, both set only in the constructor; receivers must cast the
 * payload themselves.
 */
package net.welvetec.mixin.bean;

/**
 * EventBus 消息：type 区分事件，object 为携带的数据（可为 null）
 */
public class IEvent {

    private String type;
    private Object object;

    public IEvent(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
