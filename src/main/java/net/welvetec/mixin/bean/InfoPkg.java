/*
 * One item won from a box, with its count kept as an int.
 */
package net.welvetec.mixin.bean;

/**
 * 打开空投箱得到的一项：物品 id、名称、图和数量
 */
public class InfoPkg {

    public int id;
    public String title;
    public String thumb;
    public int num;
}
