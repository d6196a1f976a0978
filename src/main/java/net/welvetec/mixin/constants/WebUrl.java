/*
 * Builds every server endpoint as a string constant at class load. readBase picks the base
 * address, API and H5 append fixed prefixes to it, and each endpoint constant appends a path to
 * one of those prefixes. All of them are static finals computed in textual order, so the base
 * chosen at load stays in force for the life of the process, and a newly saved choice takes effect
 * only in a new process. InfoEggsTask and InfoRewardTask pass these constants straight to
 * LxRequest.
 */
package net.welvetec.mixin.constants;

import android.content.Context;

import net.welvetec.mixin.base.LXApplication;
import net.welvetec.mixin.utils.SharedPreferencesUtil;

/**
 * 接口地址：每个地址都是同一个服务器地址（BASE）下的路径。
 * BASE 在类加载时读取一次：先取环境选择（EnvironmentActivity 用 SharedPreferencesUtil 存在 PREF_KEY 下），
 * 没有时取系统属性 PROPERTY（如 -Dmixin.server.url=http://127.0.0.1:8080/），都没有时用本机默认地址。
 */
public class WebUrl {

    /** 系统属性名：服务器地址 */
    public static final String PROPERTY = "mixin.server.url";
    /** SharedPreferences 键：环境选择保存的服务器地址 */
    public static final String PREF_KEY = "environment_base_url";

    /**
     * Initialized by calling readBase during class initialization. It must stay declared above
     * API, H5, HTTP_OSS_Arr and all endpoint fields: static initializers run top to bottom, and a
     * field that read BASE before it is set would see null and produce paths starting with the
     * text null.
     */
    public static final String BASE = readBase();
    /**
     * Every API endpoint below is this prefix plus a path; for a base of abc/, the reward endpoint
     * becomes abc/api_v2/chat/gift/reward_in_room.
     */
    private static final String API = BASE + "api_v2/";
    /**
     * Web pages use this prefix instead of API; H5_USER_AGREEMENT, for example, resolves to the
     * base followed by h5/user/agreement.
     */
    private static final String H5 = BASE + "h5/";

    /**
     * Resolves the base in three steps: the saved preference, then the system property, then the
     * built-in default. The result is trimmed and always ends with a slash, added when missing, so
     * API and H5 can append their prefixes without a separator.
     */
    private static String readBase() {
        String url = "";
        // Any Throwable here, including a failure inside the application lookup or the preference
        // read, is caught and treated as no saved value, so nothing thrown in this block stops
        // class loading.
        try {
            Context context = LXApplication.getInstance();
            // The application instance may be null if this class is first used before it is set;
            // the preference read is then skipped rather than given a null context.
            if (context != null) {
                url = SharedPreferencesUtil.getPrefString(context, PREF_KEY, "");
            }
        } catch (Throwable e) {
            url = "";
        }
        // A null, empty or whitespace-only saved value counts as missing, so a cleared environment
        // choice falls back to the property or the default.
        if (url == null || url.trim().isEmpty()) {
            // getProperty returns the given default when the property is unset, so url is non-null
            // after this line.
            url = System.getProperty(PROPERTY, "http://localhost:8080/");
        }
        // Trimming comes after the fallback, so a saved value with stray spaces still works: " abc
        // " becomes abc.
        url = url.trim();
        // Adds a slash only when one is missing: abc becomes abc/, while abc/ is kept as is.
        return url.endsWith("/") ? url : url + "/";
    }

    // 图片存储地址（这些地址下的图片可加缩放参数）
    public static final String[] HTTP_OSS_Arr = {BASE + "files/"};

    // H5 页面
    public static final String H5_ACTIVITY_LISTS = H5 + "activity/lists";
    public static final String H5_ACT_FIRST_ORDER = H5 + "act/first_order";
    public static final String H5_ACT_HOW_APPOINT_GOD = H5 + "act/how_appoint_god";
    public static final String H5_ACT_HOW_BECOME_GOD = H5 + "act/how_become_god";
    public static final String H5_ACT_SIGN_NEW_INDEX = H5 + "act/sign_new_index";
    /**
     * The constant name and its path differ; the path is act/teach_you_play.
     */
    public static final String H5_ACT_TEACH_YOU_PLAY_HUOWAN = H5 + "act/teach_you_play";
    public static final String H5_ORDER_PROFILE_ABOUT = H5 + "order/profile_about";
    public static final String H5_SITE_USER_INVITE = H5 + "site/user_invite";
    public static final String H5_USER_AGREEMENT = H5 + "user/agreement";
    public static final String H5_USER_DISCLAIMER = H5 + "user/disclaimer";
    public static final String H5_USER_GOD_SCORE = H5 + "user/god_score";
    public static final String H5_USER_PRIZE_RULE = H5 + "user/prize_rule";
    public static final String H5_USER_PROTOCOL = H5 + "user/protocol";
    /**
     * Built from H5 with user/help; the similarly named USER_PROFILE_HELP is an API endpoint at
     * user/profile/help, so the two are not interchangeable.
     */
    public static final String USER_PROFILE_HELP_h5 = H5 + "user/help";

    // 聊天室
    public static final String CHAT_CAR_DISMISS = API + "chat/car/dismiss";
    /**
     * The car endpoints, dismiss, drive, establish, info, list, list_join and quit, all sit under
     * chat/car.
     */
    public static final String CHAT_CAR_DRIVE = API + "chat/car/drive";
    public static final String CHAT_CAR_ESTABLISH = API + "chat/car/establish";
    public static final String CHAT_CAR_INFO = API + "chat/car/info";
    public static final String CHAT_CAR_LIST = API + "chat/car/list";
    public static final String CHAT_CAR_LIST_JOIN = API + "chat/car/list_join";
    public static final String CHAT_CAR_QUIT = API + "chat/car/quit";
    public static final String CHAT_GIFT_LIST = API + "chat/gift/list";
    /**
     * InfoRewardTask posts here for gifts sent inside a room; CHAT_GIFT_REWARD_OUT_ROOM is a
     * separate path.
     */
    public static final String CHAT_GIFT_REWARD_IN_ROOM = API + "chat/gift/reward_in_room";
    public static final String CHAT_GIFT_REWARD_OUT_ROOM = API + "chat/gift/reward_out_room";
    public static final String CHAT_GOLDEN_EGG_INFO = API + "chat/golden_egg/info";
    /**
     * Used by InfoEggsTask, which sends room_id, supply_id, num and is_floating here.
     */
    public static final String CHAT_GOLDEN_EGG_OPEN = API + "chat/golden_egg/open";
    public static final String CHAT_GOLDEN_EGG_SELF_RECORD = API + "chat/golden_egg/self_record";
    /**
     * The guard endpoints join, lists and pay share the chat/guard segment.
     */
    public static final String CHAT_GUARD_JOIN = API + "chat/guard/join";
    public static final String CHAT_GUARD_LISTS = API + "chat/guard/lists";
    public static final String CHAT_GUARD_PAY = API + "chat/guard/pay";
    public static final String CHAT_HOST_OPERATION = API + "chat/host/operation";
    public static final String CHAT_MUSIC_ADD_TO_MY = API + "chat/music/add_to_my";
    public static final String CHAT_MUSIC_DELETE = API + "chat/music/delete";
    public static final String CHAT_MUSIC_LISTS = API + "chat/music/lists";
    public static final String CHAT_MUSIC_PLAY_NUM = API + "chat/music/play_num";
    public static final String CHAT_PK_OPERATION = API + "chat/pk/operation";
    public static final String CHAT_RANK_LIST = API + "chat/rank/list";
    /**
     * establish, grab and open are three separate calls under chat/red_envelop.
     */
    public static final String CHAT_RED_ENVELOP_ESTABLISH = API + "chat/red_envelop/establish";
    public static final String CHAT_RED_ENVELOP_GRAB = API + "chat/red_envelop/grab";
    public static final String CHAT_RED_ENVELOP_OPEN = API + "chat/red_envelop/open";
    public static final String CHAT_ROOM_CANCEL_FROZEN = API + "chat/room/cancel_frozen";
    public static final String CHAT_ROOM_CANCEL_QUEUE = API + "chat/room/cancel_queue";
    public static final String CHAT_ROOM_DISPATCH_ORDER = API + "chat/room/dispatch_order";
    public static final String CHAT_ROOM_ESTABLISH = API + "chat/room/establish";
    public static final String CHAT_ROOM_FORBID_LIST = API + "chat/room/forbid_list";
    public static final String CHAT_ROOM_GAME_LIST = API + "chat/room/game_list";
    public static final String CHAT_ROOM_HOME_RANDOM = API + "chat/room/home_random";
    public static final String CHAT_ROOM_INCOME_DETAIL = API + "chat/room/income_detail";
    public static final String CHAT_ROOM_INCOME_LIST = API + "chat/room/income_list";
    public static final String CHAT_ROOM_INVITE = API + "chat/room/invite";
    /**
     * The name ends in a lowercase k, and references must use it exactly as written.
     */
    public static final String CHAT_ROOM_IN_CHECk = API + "chat/room/in_check";
    public static final String CHAT_ROOM_JOIN = API + "chat/room/join";
    /**
     * Despite the CHAT_ROOM prefix, this constant and the LEAVE_CHAT and PUSH_CHAT ones point to
     * chat/sequence/, not chat/room/.
     */
    public static final String CHAT_ROOM_JOIN_CHAT = API + "chat/sequence/join";
    public static final String CHAT_ROOM_KICK = API + "chat/room/kick";
    public static final String CHAT_ROOM_LEAVE_CHAT = API + "chat/sequence/leave";
    public static final String CHAT_ROOM_LIST = API + "chat/room/list";
    public static final String CHAT_ROOM_LOG = API + "chat/room/log";
    public static final String CHAT_ROOM_MANAGER_LIST = API + "chat/room/manager_list";
    public static final String CHAT_ROOM_MANAGER_SET = API + "chat/room/manager_set";
    public static final String CHAT_ROOM_MY_ROOM_LIST = API + "chat/room/my_room_list";
    public static final String CHAT_ROOM_PRIVILEGES = API + "chat/room/privileges";
    public static final String CHAT_ROOM_PUSH_CHAT = API + "chat/sequence/push";
    public static final String CHAT_ROOM_QUEUE_LIST = API + "chat/room/queue_list";
    public static final String CHAT_ROOM_QUIT = API + "chat/room/quit";
    public static final String CHAT_ROOM_RANDOM_DISPATCH = API + "chat/room/random_dispatch";
    public static final String CHAT_ROOM_SEQUENCE_LOVE_RANK = API + "chat/room/sequence_love_rank";
    public static final String CHAT_ROOM_SUPPLY_RANK = API + "chat/room/supply_rank";
    public static final String CHAT_ROOM_SUPPLY_SELF_RECORD = API + "chat/room/supply_self_record";
    public static final String CHAT_ROOM_SUSPENSION = API + "chat/room/suspension";
    public static final String CHAT_ROOM_USER_LIST = API + "chat/room/user_list";
    public static final String CHAT_SETTING_INFO = API + "chat/setting/info";
    public static final String CHAT_SHOP_BAG_LISTS = API + "chat/shop/bag_lists";
    /**
     * bag_lists and bag_lists_v2 are two distinct paths kept side by side; changing one does not
     * affect the other.
     */
    public static final String CHAT_SHOP_BAG_LISTS_V2 = API + "chat/shop/bag_lists_v2";
    public static final String CHAT_SHOP_BAG_USE = API + "chat/shop/bag_use";
    public static final String CHAT_SHOP_BUY = API + "chat/shop/buy";
    public static final String CHAT_SHOP_MOUNT_LIST = API + "chat/shop/mount_list";
    public static final String CHAT_SHOP_MOUNT_SAVE = API + "chat/shop/mount_save";
    public static final String CHAT_SHOP_MOUNT_TAGS = API + "chat/shop/mount_tags";
    public static final String CHAT_SHOP_NOBLE_CHANGE = API + "chat/shop/noble_change";
    public static final String CHAT_SHOP_NOBLE_LIMITS_LIST = API + "chat/shop/noble_limits_list";
    public static final String CHAT_SHOP_NOBLE_LIST = API + "chat/shop/noble_list";
    public static final String CHAT_SHOP_NOBLE_SET = API + "chat/shop/noble_set";
    /**
     * Seat and mount each have list, save and tags endpoints with parallel paths that differ only
     * in the seat or mount segment.
     */
    public static final String CHAT_SHOP_SEAT_LIST = API + "chat/shop/seat_list";
    public static final String CHAT_SHOP_SEAT_SAVE = API + "chat/shop/seat_save";
    public static final String CHAT_SHOP_SEAT_TAGS = API + "chat/shop/seat_tags";
    /**
     * Supply open endpoints sit under chat/supply, while supply ranking and self record are under
     * chat/room.
     */
    public static final String CHAT_SUPPLY_OPEN = API + "chat/supply/open";
    public static final String CHAT_SUPPLY_SUPER_SUPPLY = API + "chat/supply/super_supply";

    // 特色服务
    public static final String FEATURE_BOSS_COMMENT = API + "feature/boss/comment";
    public static final String FEATURE_BOSS_ESTABLISH = API + "feature/boss/establish";
    public static final String FEATURE_BOSS_LISTS = API + "feature/boss/lists";
    public static final String FEATURE_COMMENT_COMPLAINT = API + "feature/comment/complaint";
    public static final String FEATURE_COMMENT_DETAIL = API + "feature/comment/detail";
    public static final String FEATURE_GOODS_INFO = API + "feature/goods/info";
    public static final String FEATURE_GOODS_LISTS = API + "feature/goods/lists";
    public static final String FEATURE_GOODS_OPERATION = API + "feature/goods/operation";
    public static final String FEATURE_GOODS_TAGS = API + "feature/goods/tags";
    public static final String FEATURE_HUNTER_EXAMINE = API + "feature/hunter/examine";
    public static final String FEATURE_HUNTER_HANDLE = API + "feature/hunter/handle";
    public static final String FEATURE_HUNTER_LISTS = API + "feature/hunter/lists";

    // 钱包
    public static final String FINANCE_CHARGE_LIST = API + "finance/charge/list";
    public static final String FINANCE_CHARGE_PAY = API + "finance/charge/pay";
    public static final String FINANCE_MONEY_CHECK = API + "finance/money/check";
    public static final String FINANCE_RECORD_BALANCE = API + "finance/record/balance";
    public static final String FINANCE_RECORD_MONEY = API + "finance/record/money";
    public static final String FINANCE_SYNC_ALIPAY = API + "finance/sync/alipay";
    public static final String FINANCE_SYNC_WX = API + "finance/sync/wx";
    public static final String FINANCE_WITHDRAW_APPLY = API + "finance/withdraw/apply";

    // 启动
    public static final String FIRST_OPEN_APP = API + "first/open/app";

    // 公会
    public static final String GUIDE_INVITE_ALLOCATION = API + "guide/invite/allocation";
    public static final String GUIDE_INVITE_ALLOCATION_CHECK = API + "guide/invite/allocation_check";
    public static final String GUIDE_INVITE_JOIN = API + "guide/invite/join";
    public static final String GUIDE_INVITE_JOIN_CHECK = API + "guide/invite/join_check";
    public static final String GUIDE_MY = API + "guide/my";
    public static final String GUIDE_QUIT_APPLY = API + "guide/quit/apply";
    public static final String GUIDE_RECOMMEND_JOIN = API + "guide/recommend/join";
    public static final String GUIDE_RECOMMEND_LIST = API + "guide/recommend/list";

    // 动态
    public static final String MOMENTS_COMMENT_DELETE = API + "moments/comment/delete";
    public static final String MOMENTS_COMMENT_ESTABLISH = API + "moments/comment/establish";
    public static final String MOMENTS_COMMENT_LIKED = API + "moments/comment/liked";
    public static final String MOMENTS_COMMENT_LISTS = API + "moments/comment/lists";
    public static final String MOMENTS_COMMENT_REPLY_LISTS = API + "moments/comment/reply_lists";
    public static final String MOMENTS_GROUP_AD = API + "moments/group/ad";
    public static final String MOMENTS_GROUP_LIST = API + "moments/group/list";
    public static final String MOMENTS_GROUP_SETTING_INFO = API + "moments/group/setting_info";
    public static final String MOMENTS_GROUP_TREE = API + "moments/group/tree";
    public static final String MOMENTS_ORDER_CHECK = API + "moments/order/check";
    public static final String MOMENTS_POST_DEL = API + "moments/post/del";
    public static final String MOMENTS_POST_DETAIL = API + "moments/post/detail";
    public static final String MOMENTS_POST_ESTABLISH = API + "moments/post/establish";
    public static final String MOMENTS_POST_LIKED = API + "moments/post/liked";
    public static final String MOMENTS_POST_LIST = API + "moments/post/list";
    public static final String MOMENTS_POST_LOTTERY_DETAIL = API + "moments/post/lottery_detail";
    public static final String MOMENTS_POST_READ = API + "moments/post/read";
    public static final String MOMENTS_POST_REWARD_LIST = API + "moments/post/reward_list";
    public static final String MOMENTS_POST_SEARCH = API + "moments/post/search";
    public static final String MOMENTS_POST_TRANSMIT = API + "moments/post/transmit";
    public static final String MOMENTS_POST_USER = API + "moments/post/user";
    public static final String MOMENTS_TOPIC_CONCERN = API + "moments/topic/concern";
    public static final String MOMENTS_TOPIC_INFO = API + "moments/topic/info";

    // 订单
    public static final String ORDER_BOSS_DELETE = API + "order/boss/delete";
    public static final String ORDER_BOSS_ESTABLISH = API + "order/boss/establish";
    public static final String ORDER_BOSS_LIST = API + "order/boss/list";
    public static final String ORDER_BOSS_ONLY = API + "order/boss/only";
    public static final String ORDER_COMMENT_DO = API + "order/comment/do";
    public static final String ORDER_COMMON_CANCEL = API + "order/common/cancel";
    public static final String ORDER_COMMON_CANCEL_COMPLAINT = API + "order/common/cancel_complaint";
    public static final String ORDER_COMMON_COMPLAINT_V2 = API + "order/common/complaint_v2";
    public static final String ORDER_COMMON_DETAIL_V2 = API + "order/common/detail_v2";
    public static final String ORDER_COMMON_ORDER_NO = API + "order/common/order_no";
    public static final String ORDER_COMMON_SETTLE = API + "order/common/settle";
    public static final String ORDER_COMMON_START = API + "order/common/start";
    public static final String ORDER_COUPON_LISTS = API + "order/coupon/lists";
    public static final String ORDER_GAME_APPEND = API + "order/game/append";
    public static final String ORDER_GAME_CONDITION = API + "order/game/condition";
    public static final String ORDER_GAME_HOME = API + "order/game/home";
    public static final String ORDER_GAME_MORE = API + "order/game/more";
    public static final String ORDER_HUNTER_CANCEL_LISTEN = API + "order/hunter/cancel_listen";
    public static final String ORDER_HUNTER_CHECK_APPOINTMENT = API + "order/hunter/check_appointment";
    public static final String ORDER_HUNTER_DISPATCH_LISTENS_V2 = API + "order/hunter/dispatch_listens_v2";
    /**
     * The path carries both suffixes as examine_v2_v3 and must be kept exactly so.
     */
    public static final String ORDER_HUNTER_EXAMINE_V2_V3 = API + "order/hunter/examine_v2_v3";
    public static final String ORDER_HUNTER_LIST = API + "order/hunter/list";
    public static final String ORDER_HUNTER_LISTEN = API + "order/hunter/listen";
    public static final String ORDER_HUNTER_LISTENED = API + "order/hunter/listened";
    /**
     * listens_v2, listen, listened and listen_count are separate hunter paths whose names differ
     * by only a few letters, so check the path before changing any of them.
     */
    public static final String ORDER_HUNTER_LISTENS_V2 = API + "order/hunter/listens_v2";
    public static final String ORDER_HUNTER_LISTEN_COUNT = API + "order/hunter/listen_count";
    public static final String ORDER_HUNTER_LISTEN_SET_ALL = API + "order/hunter/listen_set_all";
    public static final String ORDER_HUNTER_RETURN_TAGS = API + "order/hunter/return_tags";
    public static final String ORDER_HUNTER_ROB_V2 = API + "order/hunter/rob_v2";
    public static final String ORDER_MATCH_DELETE = API + "order/match/delete";
    public static final String ORDER_MATCH_ESTABLISH = API + "order/match/establish";
    public static final String ORDER_MATCH_GAMES = API + "order/match/games";
    public static final String ORDER_MATCH_HUNTERS = API + "order/match/hunters";
    public static final String ORDER_MATCH_RESPONSE = API + "order/match/response";

    // 账号
    public static final String PAM_AUTH_RESET_PASSWORD = API + "pam/auth/reset_password";

    // 首页
    public static final String SITE_HOME_LISTS = API + "site/home/lists";

    // 版本
    public static final String SUNDRY_HOME_VERSION = API + "sundry/home/version";

    // 用户
    public static final String USER_APPROVE_ABILITY_V2 = API + "user/approve/ability_v2";
    public static final String USER_APPROVE_BOND_STATUS = API + "user/approve/bond_status";
    /**
     * Approve paths mix v2 variants such as ability_v2 and bond_v2 with unsuffixed ones such as
     * bond_status, and each is a separate endpoint.
     */
    public static final String USER_APPROVE_BOND_V2 = API + "user/approve/bond_v2";
    public static final String USER_APPROVE_CANCEL = API + "user/approve/cancel";
    public static final String USER_APPROVE_CHILD = API + "user/approve/child";
    public static final String USER_APPROVE_DANS = API + "user/approve/dans";
    public static final String USER_APPROVE_DETAIL = API + "user/approve/detail";
    public static final String USER_APPROVE_DETAIL_EDIT = API + "user/approve/detail_edit";
    public static final String USER_APPROVE_EDIT = API + "user/approve/edit";
    public static final String USER_APPROVE_FIND_BOSS = API + "user/approve/find_boss";
    public static final String USER_APPROVE_GET_ACTIVITY = API + "user/approve/get_activity";
    public static final String USER_APPROVE_LIST = API + "user/approve/list";
    public static final String USER_APPROVE_MY_BOSS = API + "user/approve/my_boss";
    public static final String USER_APPROVE_PLAY = API + "user/approve/play";
    public static final String USER_APPROVE_SCORE_HISTORY = API + "user/approve/score_history";
    public static final String USER_APPROVE_SERVERS = API + "user/approve/servers";
    public static final String USER_APPROVE_SET_ACTIVITY = API + "user/approve/set_activity";
    public static final String USER_APPROVE_SET_PRICE = API + "user/approve/set_price";
    public static final String USER_APPROVE_SET_TIME = API + "user/approve/set_time";
    public static final String USER_AUTH_LOGIN = API + "user/auth/login";
    public static final String USER_BAN_DO = API + "user/ban/do";
    public static final String USER_BAN_LISTS = API + "user/ban/lists";
    public static final String USER_BAN_STATUS = API + "user/ban/status";
    public static final String USER_CATEGORY_INFO = API + "user/category/info";
    public static final String USER_CATEGORY_RECOMMEND_USER = API + "user/category/recommend_user";
    public static final String USER_COUNTRY = API + "user/country";
    public static final String USER_HUNTER_STATUS_V2 = API + "user/hunter/status_v2";
    public static final String USER_MATCH_ORDER = API + "user/match/order";
    public static final String USER_PROFILE_ACTIVE = API + "user/profile/active";
    public static final String USER_PROFILE_CHANGE_MOBILE = API + "user/profile/change_mobile";
    /**
     * Several profile paths carry a _v2 suffix: comments_v2, detail_v2 and picture_v2.
     */
    public static final String USER_PROFILE_COMMENTS_V2 = API + "user/profile/comments_v2";
    public static final String USER_PROFILE_DETAIL_V2 = API + "user/profile/detail_v2";
    public static final String USER_PROFILE_ENVELOP_WEALTH = API + "user/profile/envelop_wealth";
    public static final String USER_PROFILE_ESTABLISH_WALL = API + "user/profile/establish_wall";
    public static final String USER_PROFILE_GIFT = API + "user/profile/gift";
    public static final String USER_PROFILE_HELP = API + "user/profile/help";
    public static final String USER_PROFILE_IS_BIND = API + "user/profile/is_bind";
    public static final String USER_PROFILE_LOGOUT = API + "user/profile/logout";
    public static final String USER_PROFILE_MODIFY = API + "user/profile/modify";
    public static final String USER_PROFILE_PICTURE_V2 = API + "user/profile/picture_v2";
    public static final String USER_PROFILE_POPUP_INFO = API + "user/profile/popup_info";
    /**
     * The path uses reecommend exactly as written, matching the constant name.
     */
    public static final String USER_PROFILE_REECOMMEND = API + "user/profile/reecommend";
    public static final String USER_PROFILE_REGISTER = API + "user/profile/register";
    public static final String USER_PROFILE_REPLY = API + "user/profile/reply";
    public static final String USER_PROFILE_RETURN_SHORT = API + "user/profile/return_short";
    public static final String USER_PROFILE_SET_SHORT = API + "user/profile/set_short";
    public static final String USER_PROFILE_SKILL = API + "user/profile/skill";
    public static final String USER_PROFILE_SOCIALITE_LOGIN = API + "user/profile/socialite_login";
    public static final String USER_PROFILE_UNBIND = API + "user/profile/unbind";
    public static final String USER_PUNISH_FINE_LIST = API + "user/punish/fine_list";
    public static final String USER_PUNISH_PAY_FINE = API + "user/punish/pay_fine";
    public static final String USER_REGISTER_ALI_PUSH = API + "user/register/ali_push";
    public static final String USER_RELATION_DO = API + "user/relation/do";
    public static final String USER_RELATION_LISTS = API + "user/relation/lists";
    public static final String USER_REPORT_DO = API + "user/report/do";
    public static final String USER_SET_GEO_INVISIBLE = API + "user/set/geo_invisible";
    public static final String USER_USER_POSTER_DOWNLOAD = API + "user/user/poster_download";
    public static final String USER_USER_POSTER_INFO = API + "user/user/poster_info";
    public static final String USER_USER_SET_INFO = API + "user/user/set_info";
    public static final String USER_USER_SET_SET = API + "user/user/set_set";
    public static final String USER_VIP_SET_BADGE = API + "user/vip/set_badge";
    public static final String USER_VIP_SET_INVISIBLE = API + "user/vip/set_invisible";
    public static final String USER_VISIT_CLEAN = API + "user/visit/clean";
    public static final String USER_VISIT_RECORD = API + "user/visit/record";
    public static final String USER_VISIT_VIEW = API + "user/visit/view";
    public static final String USER_WS_TOKEN = API + "user/ws/token";

    // 工具
    public static final String UTIL_AD_INFO = API + "util/ad/info";
    public static final String UTIL_AREA_CODE = API + "util/area/code";
    public static final String UTIL_CAPTCHA_SEND = API + "util/captcha/send";
    public static final String UTIL_CAPTCHA_VERIFY_CODE = API + "util/captcha/verify_code";
    public static final String UTIL_IMAGE_UPLOAD = API + "util/image/upload";
    public static final String UTIL_STS_TEMP_OSS = API + "util/sts/temp_oss";
    public static final String UTIL_SYSTEM_INFO = API + "util/system/info";
}
