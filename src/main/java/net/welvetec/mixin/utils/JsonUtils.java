/*
 * Provides null-tolerant readers over fastjson objects and arrays, plus converters from server
 * JSON to bean classes. The static getters check for a null object, a null key or an out-of-range
 * index before reading, and catch conversion errors, returning a default instead. Converters go
 * through toBean, which serializes the object to text and parses it into the class with non-public
 * fields enabled. toList applies toBean per element and drops elements that fail. Each instance
 * method converts and then calls its callback on the calling thread before returning.
 */
package net.welvetec.mixin.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

import net.welvetec.mixin.bean.InfoBlacklist;
import net.welvetec.mixin.bean.InfoDeTopic;
import net.welvetec.mixin.bean.InfoFRUser;
import net.welvetec.mixin.bean.InfoFeatureListRv;
import net.welvetec.mixin.bean.InfoForbidden;
import net.welvetec.mixin.bean.InfoGift;
import net.welvetec.mixin.bean.InfoGoods;
import net.welvetec.mixin.bean.InfoGratuitylist;
import net.welvetec.mixin.bean.InfoIncome;
import net.welvetec.mixin.bean.InfoLuckRanking;
import net.welvetec.mixin.bean.InfoPagination;
import net.welvetec.mixin.bean.InfoPkg;
import net.welvetec.mixin.bean.InfoPostsList;
import net.welvetec.mixin.bean.InfoRoomInvite;
import net.welvetec.mixin.widget.spinner.ItemSpinner;

/**
 * fastjson 取值工具（单例）
 * 静态方法：取值时不抛异常，缺少的 key 返回空串 / 0 / 空数组，缺少的对象返回 null
 * 实例方法：把接口数据转成页面用的 bean，转完后同步回调
 */
public class JsonUtils {

    private static JsonUtils instance;

    private JsonUtils() {
    }

    /**
     * The instance holds no fields; it only groups the converter methods.
     */
    public static JsonUtils get() {
        if (instance == null) {
            synchronized (JsonUtils.class) {
                if (instance == null) {
                    instance = new JsonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 字符串转 JSONObject，空串或不是对象时返回 null
     */
    public static JSONObject parseJsonObject(String json) {
        // Empty input returns null without attempting a parse.
        if (StringUtil.isNull(json)) {
            return null;
        }
        // Parse errors are caught, so callers only ever see null and must check for it.
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 字符串转 JSONArray，空串或不是数组时返回空数组
     */
    public static JSONArray parseJsonArray(String json) {
        if (StringUtil.isNull(json)) {
            return new JSONArray();
        }
        try {
            JSONArray array = JSON.parseArray(json);
            // A null parse result also becomes an empty array, so callers can iterate without a
            // null check.
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static String getJsonString(JSONObject object, String key) {
        return getJsonString(object, key, "");
    }

    /**
     * key 不存在或值为空时返回 def
     */
    public static String getJsonString(JSONObject object, String key, String def) {
        if (object == null || key == null) {
            return def;
        }
        // Any value type is turned into text. A number 12 gives "12", and a nested object gives
        // its JSON text.
        Object value = object.get(key);
        if (value == null) {
            return def;
        }
        String str = value.toString();
        // An empty string counts as missing: {"name":""} with def "N" returns "N".
        return str.length() == 0 ? def : str;
    }

    public static String getJsonString(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.size()) {
            // A bad index or null array gives "", and there is no default parameter in this
            // variant.
            return "";
        }
        Object value = array.get(index);
        return value == null ? "" : value.toString();
    }

    public static int getJsonInteger(JSONObject object, String key) {
        return getJsonInteger(object, key, 0);
    }

    /**
     * 数字或数字字符串转 int，key 不存在或不是数字时返回 def
     */
    public static int getJsonInteger(JSONObject object, String key, int def) {
        // The explicit null check makes a JSON null and a missing key both return def, instead of
        // the 0 getIntValue would give.
        if (object == null || key == null || object.get(key) == null) {
            return def;
        }
        try {
            // getIntValue converts a numeric string like "12" to 12. Text such as "abc" throws,
            // and def is returned.
            return object.getIntValue(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static long getJsonLong(JSONObject object, String key) {
        // This follows the same rules as getJsonInteger, with the default fixed at 0.
        if (object == null || key == null || object.get(key) == null) {
            return 0L;
        }
        try {
            return object.getLongValue(key);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean getJsonBoolean(JSONObject object, String key) {
        // A missing key or JSON null gives false, and a conversion error also gives false.
        if (object == null || key == null || object.get(key) == null) {
            return false;
        }
        try {
            return object.getBooleanValue(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 返回原对象（修改会写回父对象），不存在或不是对象时返回 null
     */
    public static JSONObject getJsonObject(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        try {
            // A value that cannot be read as an object throws inside fastjson; the exception is
            // caught, and null is returned.
            return object.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        // An out-of-range index returns null before the array is touched.
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        try {
            return array.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回原数组（修改会写回父对象），不存在或不是数组时返回空数组
     */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        if (object == null || key == null) {
            return new JSONArray();
        }
        try {
            // A missing key gives a new empty array that is not attached to the parent, so adding
            // to it does not change the object.
            JSONArray array = object.getJSONArray(key);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONArray getJsonArray(JSONArray array, int index) {
        // A bad index or non-array element gives a detached empty array, as in the keyed variant.
        if (array == null || index < 0 || index >= array.size()) {
            return new JSONArray();
        }
        try {
            JSONArray value = array.getJSONArray(index);
            return value == null ? new JSONArray() : value;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * 用户特权列表（彩虹昵称等）
     */
    public JSONArray getPrivilege(JSONObject object) {
        // A missing "privilege" key gives an empty detached array.
        return getJsonArray(object, "privilege");
    }

    //////////////////////////////// bean 转换 ////////////////////////////////

    /**
     * 按字段名转成 bean（公有、私有字段和 setter 都能填上），转换失败返回 null
     */
    private static <T> T toBean(JSONObject object, Class<T> clazz) {
        if (object == null) {
            return null;
        }
        try {
            // The round trip through text costs a serialization, but it lets
            // Feature.SupportNonPublicField fill private fields that have no setters.
            return JSON.parseObject(object.toJSONString(), clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            // Failures are logged with the bean class name, and null is returned instead of
            // throwing.
            Logs.tag(clazz.getSimpleName() + " 转换失败: " + e);
            return null;
        }
    }

    private static <T> List<T> toList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            // Elements that are not objects or fail conversion are skipped. For example, [obj, 5,
            // obj] gives two beans, so the result can be shorter than the array.
            T t = toBean(getJsonObject(array, i), clazz);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * This callback receives a single bean, a list, or null, depending on the method that calls
     * it.
     */
    public interface Callback {
        void onCallback(Object object);
    }

    public interface PostsListCallback {
        void onCallback(List<InfoPostsList> list, InfoPagination pagination, List<InfoForbidden> forbidden);
    }

    public interface GiftCallback {
        void onCallback(List<InfoGift> gift_lists, List<InfoGift> noble_lists, List<InfoGift> supply_lists, List<InfoGift> bags_lists,
                        JSONObject wealth, List<ItemSpinner> lists, String show_first_charge, String explain);
    }

    public interface GiftOutCallback {
        void onCallback(List<InfoGift> gift_lists, List<InfoGift> bags_lists, JSONObject wealth, List<ItemSpinner> lists, String show_first_charge);
    }

    public interface GiftSendCallback {
        void onCallback(List<InfoGift> bags_lists, JSONObject wealth);
    }

    public interface GiftPkgCallback {
        void onCallback(List<InfoPkg> lists, List<InfoGift> bags_lists, JSONObject wealth);
    }

    public interface GiftWallCallback {
        void onCallback(String score, String note, JSONArray list, JSONArray lists);
    }

    public interface ReceiptInfoCallback {
        void onCallback(JSONArray normal, JSONArray feature);
    }

    public interface ApprovePlayInfoCallback {
        void onCallback(JSONArray normal, JSONArray feature, JSONArray dispatch);
    }

    /**
     * 动态列表：list、pagination、forbidden
     */
    public void getPostsList(JSONArray list, JSONObject pagination, JSONArray forbidden, PostsListCallback callback) {
        List<InfoPostsList> posts = toList(list, InfoPostsList.class);
        InfoPagination info = toBean(pagination, InfoPagination.class);
        // Missing or unconvertible pagination is replaced by a default InfoPagination, so the
        // callback never gets null for it.
        if (info == null) {
            info = new InfoPagination();
        }
        List<InfoForbidden> forbiddens = toList(forbidden, InfoForbidden.class);
        // The lists are never null; a missing array gives an empty list.
        if (callback != null) {
            callback.onCallback(posts, info, forbiddens);
        }
    }

    /**
     * 动态详情，回调 InfoPostsList
     */
    public void getPostsDetail(JSONObject data, Callback callback) {
        InfoPostsList info = toBean(data, InfoPostsList.class);
        // When conversion fails, the callback is skipped entirely, so the caller hears nothing
        // back.
        if (info != null && callback != null) {
            callback.onCallback(info);
        }
    }

    /**
     * 话题详情，回调 InfoDeTopic
     */
    public void getTopicDetail(JSONObject data, Callback callback) {
        InfoDeTopic info = toBean(data, InfoDeTopic.class);
        // As with posts, a failed conversion means no callback at all.
        if (info != null && callback != null) {
            callback.onCallback(info);
        }
    }

    /**
     * 商品详情，回调 InfoGoods（可能为 null）
     */
    public void getGoods(JSONObject data, Callback callback) {
        if (callback != null) {
            // Unlike the detail methods, the callback runs even when conversion fails, and then
            // receives null.
            callback.onCallback(toBean(data, InfoGoods.class));
        }
    }

    public void getRoomInviteList(JSONArray array, Callback callback) {
        onList(toList(array, InfoRoomInvite.class), callback);
    }

    public void getRoomIncomeList(JSONArray array, Callback callback) {
        onList(toList(array, InfoIncome.class), callback);
    }

    public void getRoomIncomeDetailList(JSONArray array, Callback callback) {
        onList(toList(array, InfoIncome.class), callback);
    }

    public void getLuckRanking(JSONArray array, Callback callback) {
        onList(toList(array, InfoLuckRanking.class), callback);
    }

    public void getGratuitylist(JSONArray array, Callback callback) {
        onList(toList(array, InfoGratuitylist.class), callback);
    }

    public void getFeatureListRv(JSONArray array, Callback callback) {
        onList(toList(array, InfoFeatureListRv.class), callback);
    }

    public void getFRUser(JSONArray array, Callback callback) {
        onList(toList(array, InfoFRUser.class), callback);
    }

    /**
     * 黑名单，pagination 只用于日志
     */
    public void getBlacklist(JSONArray array, JSONObject pagination, Callback callback) {
        Logs.tag("blacklist pagination = " + pagination);
        onList(toList(array, InfoBlacklist.class), callback);
    }

    /**
     * The callback gets the list as Object, so receivers cast it to the bean list they expect. The
     * list is never null.
     */
    private void onList(List<?> list, Callback callback) {
        if (callback != null) {
            callback.onCallback(list);
        }
    }

    /**
     * 背包礼物
     */
    public List<InfoGift> getBagsList(JSONArray array) {
        // This is toList for InfoGift. Every gift reply uses it for its "bag" array.
        return toList(array, InfoGift.class);
    }

    /**
     * 房间礼物面板：gift、noble、supply、bag、wealth、number、show_first_charge、explain
     */
    public void getGiftInfo(JSONObject data, GiftCallback callback) {
        // A null callback returns before any parsing work.
        if (callback == null) {
            return;
        }
        // The argument order must match GiftCallback. Missing arrays give empty lists, a missing
        // show_first_charge gives "N", and a missing explain gives "".
        callback.onCallback(toList(getJsonArray(data, "gift"), InfoGift.class),
                toList(getJsonArray(data, "noble"), InfoGift.class),
                toList(getJsonArray(data, "supply"), InfoGift.class),
                getBagsList(getJsonArray(data, "bag")),
                getWealth(data),
                getSpinnerList(getJsonArray(data, "number")),
                getJsonString(data, "show_first_charge", "N"),
                getJsonString(data, "explain"));
    }

    /**
     * 房间外打赏面板：gift、bag、wealth、number、show_first_charge
     */
    public void getGiftOutInfo(JSONObject data, GiftOutCallback callback) {
        // A null callback returns before any parsing work.
        if (callback == null) {
            return;
        }
        // The outside-room variant has no noble or supply list and no explain text.
        callback.onCallback(toList(getJsonArray(data, "gift"), InfoGift.class),
                getBagsList(getJsonArray(data, "bag")),
                getWealth(data),
                getSpinnerList(getJsonArray(data, "number")),
                getJsonString(data, "show_first_charge", "N"));
    }

    /**
     * 送礼结果：最新背包和余额
     */
    public void getGiftSend(JSONObject data, GiftSendCallback callback) {
        if (callback != null) {
            // The bag list and wealth come from the same data object, with an empty list and an
            // empty object when missing.
            callback.onCallback(getBagsList(getJsonArray(data, "bag")), getWealth(data));
        }
    }

    /**
     * 开空投箱结果：开出的物品(list)、最新背包、余额
     */
    public void getGiftPkgInfo(JSONObject data, GiftPkgCallback callback) {
        if (callback != null) {
            // The opened items, bag and wealth are all read from one reply. Missing parts give
            // empty results.
            callback.onCallback(toList(getJsonArray(data, "list"), InfoPkg.class), getBagsList(getJsonArray(data, "bag")), getWealth(data));
        }
    }

    /**
     * 赠送数量选项：title、num
     */
    private static List<ItemSpinner> getSpinnerList(JSONArray array) {
        List<ItemSpinner> list = new ArrayList<>();
        // A null array runs zero iterations. Entries that are not objects are skipped.
        for (int i = 0; i < (array == null ? 0 : array.size()); i++) {
            JSONObject object = getJsonObject(array, i);
            if (object != null) {
                // A missing num becomes 0, and a missing title becomes "".
                list.add(new ItemSpinner(getJsonString(object, "title"), getJsonInteger(object, "num")));
            }
        }
        return list;
    }

    private static JSONObject getWealth(JSONObject data) {
        JSONObject wealth = getJsonObject(data, "wealth");
        // When present, this is the same object held in data. When missing, a new empty object
        // lets callers read keys without a null check.
        return wealth == null ? new JSONObject() : wealth;
    }

    /**
     * 礼物墙：已点亮数、说明、展示的礼物、全部礼物
     */
    public void getGiftWall(JSONObject data, GiftWallCallback callback) {
        if (callback != null) {
            // score defaults to "0" when missing or empty. Both arrays default to detached empty
            // arrays.
            callback.onCallback(getJsonString(data, "score", "0"), getJsonString(data, "note"), getJsonArray(data, "list"), getJsonArray(data, "lists"));
        }
    }

    /**
     * 接单设置：官方技能(normal)、淘服务(feature)
     */
    public void getReceiptInfo(JSONObject data, ReceiptInfoCallback callback) {
        if (callback != null) {
            // Missing keys give detached empty arrays rather than null.
            callback.onCallback(getJsonArray(data, "normal"), getJsonArray(data, "feature"));
        }
    }

    /**
     * 认证中心：官方技能(normal)、淘服务(feature)、分发技能(dispatch)
     */
    public void getApprovePlayInfo(JSONObject data, ApprovePlayInfoCallback callback) {
        if (callback != null) {
            // Each of the three arrays defaults to a detached empty array when its key is missing.
            callback.onCallback(getJsonArray(data, "normal"), getJsonArray(data, "feature"), getJsonArray(data, "dispatch"));
        }
    }
}
