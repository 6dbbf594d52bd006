package com.yy.yyplaysdk;

import android.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The float window's tabs, by tag, in indicator order. The main tab opens one of four sub-screens
 * in place of its own fragment when its viewOrder (a KVO property) is 1 to 4.
 */
public class FloatTabs {
    public static final String TAG_MAIN = "main";
    public static final String TAG_MORE = "more";
    /**
     * FloatBundleActivity adds a sub-screen under its class's toString(), so that is its tag.
     */
    public static final String TAG_FIRST_ORDER = FirstOrderFragment.class.toString();
    public static final String TAG_SECOND_ORDER = SecondOrderFragment.class.toString();
    public static final String TAG_THIRD_ORDER = ThirdOrderFragment.class.toString();
    public static final String TAG_FOURTH_ORDER = FourthOrderFragment.class.toString();

    public static final Map<String, TabItem> TABS = new LinkedHashMap<>();

    static {
        TABS.put(TAG_MAIN, new OrderedTab(TAG_MAIN, "主页", MainTabFragment.class, FirstOrderFragment.class,
                SecondOrderFragment.class, ThirdOrderFragment.class, FourthOrderFragment.class));
        TABS.put(TAG_MORE, new TabItem(TAG_MORE, "更多", MoreTabFragment.class));
    }

    public static class TabItem {
        public final String tag;
        /**
         * The indicator's text.
         */
        public final String title;
        public final Class<? extends Fragment> fragmentClass;

        TabItem(String tag, String title, Class<? extends Fragment> fragmentClass) {
            this.tag = tag;
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    public static class OrderedTab extends TabItem {
        /**
         * 0 the tab's own fragment, 1 to 4 that sub-screen.
         */
        public int viewOrder;
        public final Class<? extends Fragment> firstOrderClass;
        public final Class<? extends Fragment> secondOrderClass;
        public final Class<? extends Fragment> thirdOrderClass;
        public final Class<? extends Fragment> fourthOrderClass;

        OrderedTab(String tag, String title, Class<? extends Fragment> fragmentClass,
                   Class<? extends Fragment> firstOrderClass, Class<? extends Fragment> secondOrderClass,
                   Class<? extends Fragment> thirdOrderClass, Class<? extends Fragment> fourthOrderClass) {
            super(tag, title, fragmentClass);
            this.firstOrderClass = firstOrderClass;
            this.secondOrderClass = secondOrderClass;
            this.thirdOrderClass = thirdOrderClass;
            this.fourthOrderClass = fourthOrderClass;
        }
    }
}
