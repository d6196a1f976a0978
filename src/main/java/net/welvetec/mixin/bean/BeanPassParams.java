/*
 * Carries the operation a room page should perform; it defaults to an empty string, so an unset
 * operation is never null.
 */
package net.welvetec.mixin.bean;

/**
 * 聊天室基类传给各类型房间页面（onPassParams）的参数：operation 是要页面执行的操作（如 set_theme）
 */
public class BeanPassParams {
    private String operation = "";

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
