/*
 * Holds only the total page count, which is 0 when unset.
 */
package net.welvetec.mixin.bean;

/**
 * 分页信息：总页数
 */
public class InfoPagination {

    public int pages;
}
