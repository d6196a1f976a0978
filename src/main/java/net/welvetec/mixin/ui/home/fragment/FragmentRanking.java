package net.welvetec.mixin.ui.home.fragment;

/**
 * 聊天室首页榜单的一页（type：charm 魅力榜、reward 威望榜、week 周星榜、gift 礼物榜、god 大神榜），
 * 与电台榜单同样的页面（日榜、周榜、月榜、前三名、我的排名），只是榜单类型不同。
 */
public class FragmentRanking extends FragmentRankingFm {

    public static FragmentRanking newInstance(String type) {
        FragmentRanking fragment = new FragmentRanking();
        fragment.setArguments(getBundle(type));
        return fragment;
    }
}
