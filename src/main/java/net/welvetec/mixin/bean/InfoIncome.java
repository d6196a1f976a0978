/*
 * Both the time label and the income amount are held as strings.
 */
package net.welvetec.mixin.bean;

/**
 * 聊天室收入：按天（created_at 为日期，点进去看当天分时）或分时的一行
 */
public class InfoIncome {

    public String created_at;
    public String income;
}
