/*
 * Immutable pair of the sender account and the message text received over Rtm.
 */
package net.welvetec.mixin.bean;

/**
 * Rtm 收到的一条消息：发送者 id 和文本（json）
 */
public class BeanMessage {

    private String account;
    private String message;

    public BeanMessage(String account, String message) {
        this.account = account;
        this.message = message;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }
}
