package net.welvetec.mixin.bean;

/**
 * 被禁止的操作：action（如 establish 发布）和提示语
 */
public class InfoForbidden {

    public String action;
    public String message;
}
