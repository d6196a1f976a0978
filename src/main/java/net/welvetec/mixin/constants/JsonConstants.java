/*
 * Supplies fixed option lists as JSON text and one shared holder for friend selection lists. The
 * two hour lists are generated by hours when the class loads, and get lazily creates a single
 * instance whose three lists are shared by every caller.
 */
package net.welvetec.mixin.constants;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.bean.InfoRoomInvite;

/**
 * 本地固定的选项数据（JSON 字符串，value_show 显示、key_get 提交），
 * 以及选择好友页面之间共用的列表
 */
public class JsonConstants {

    //性别，"" 为不限
    public static final String SEX = "[{\"value_show\":\"不限\",\"key_get\":\"\"},{\"value_show\":\"男\",\"key_get\":\"male\"},{\"value_show\":\"女\",\"key_get\":\"female\"}]";
    //性别筛选，"no" 为不限
    public static final String SEX_NO = "[{\"value_show\":\"不限\",\"key_get\":\"no\"},{\"value_show\":\"男\",\"key_get\":\"male\"},{\"value_show\":\"女\",\"key_get\":\"female\"}]";
    //服务排序，"random" 为默认
    public static final String FEATURE_SORT = "[{\"value_show\":\"综合排序\",\"key_get\":\"random\"},{\"value_show\":\"价格从低到高\",\"key_get\":\"price_asc\"},{\"value_show\":\"价格从高到低\",\"key_get\":\"price_desc\"}]";
    //接单时段：开始 00:00-23:00，结束 01:00-24:00，code 为整点
    public static final String HOUR_LEFT = hours(0);
    /**
     * hours is declared further down, which is allowed because a static method call, unlike
     * reading a field that comes later, does not depend on declaration order.
     */
    public static final String HOUR_RIGHT = hours(1);
    //没有车队时的四个空座位
    public static final String CAR_EMPTY = "[{\"account_id\":0,\"avatar\":\"\",\"nickname\":\"\",\"privilege\":[]},{\"account_id\":0,\"avatar\":\"\",\"nickname\":\"\",\"privilege\":[]},{\"account_id\":0,\"avatar\":\"\",\"nickname\":\"\",\"privilege\":[]},{\"account_id\":0,\"avatar\":\"\",\"nickname\":\"\",\"privilege\":[]}]";

    /**
     * Builds 24 objects starting at first, zero-padding the title below 10 while code stays
     * unpadded. For first 0 the entries run from title 00:00 with code 0 to 23:00 with code 23;
     * for first 1 they run from 01:00 with code 1 to 24:00 with code 24.
     */
    private static String hours(int first) {
        StringBuilder sb = new StringBuilder("[");
        for (int h = first; h < first + 24; h++) {
            // A comma goes before every entry except the first, so the array has no trailing
            // comma.
            if (h > first) sb.append(',');
            sb.append("{\"title\":\"").append(h < 10 ? "0" : "").append(h).append(":00\",\"code\":\"").append(h).append("\"}");
        }
        return sb.append(']').toString();
    }

    private static JsonConstants instance;

    //选择好友：全部好友、本次选中、邀请中
    public List<InfoRoomInvite> list_friends_select_all = new ArrayList<>();
    public List<InfoRoomInvite> list_friends_select_cur = new ArrayList<>();
    public List<InfoRoomInvite> list_friends_select_invite = new ArrayList<>();

    /**
     * Created on first call and kept for the life of the process, so the lists keep their contents
     * between screens until callers clear them.
     */
    public static JsonConstants get() {
        if (instance == null) {
            instance = new JsonConstants();
        }
        return instance;
    }
}
