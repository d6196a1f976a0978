package net.welvetec.mixin.bean;

/**
 * 聊天室基类传给各类型房间页面（onPassParams）的参数；目前各页面都不读取内容
 */
public class BeanPassParams {
}
