/*
 * Hosts the floating-window screens as fragments under a tab indicator view, which is chosen by
 * the game's orientation. The main tab can also switch to up to four numbered sub-screens of
 * itself. Selections from the launch intent, from later intents and from the indicator listener
 * all go through selectTab. selectTab finds or creates the fragment for the tab's current tag,
 * then shows it and hides the visible one in a single transaction. The main tab's shared
 * OrderedTab.viewOrder field drives the sub-screens: an observer registered in restoreSelectedTab
 * reacts to its changes, and onBackPressed and finish reset it to 0. initViews must run first, so
 * that fragmentManager and tabView exist before the posted restoreSelectedTab runs.
 */
package com.yy.yyplaysdk.floatwindowfragment.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.yy.yyplaysdk.FloatTabs;
import com.yy.yyplaysdk.FourthOrderFragment;
import com.yy.yyplaysdk.FirstOrderFragment;
import com.yy.yyplaysdk.KvoHelper;
import com.yy.yyplaysdk.LogUtil;
import com.yy.yyplaysdk.LandscapeTabView;
import com.yy.yyplaysdk.MainTabFragment;
import com.yy.yyplaysdk.PlaySdkConstants;
import com.yy.yyplaysdk.PortraitTabView;
import com.yy.yyplaysdk.SecondOrderFragment;
import com.yy.yyplaysdk.TabIndicatorView;
import com.yy.yyplaysdk.TaskDispatcher;
import com.yy.yyplaysdk.ThirdOrderFragment;
import com.yy.yyplaysdk.loginregister.activity.TranslucentActivity;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

public class FloatBundleActivity extends TranslucentActivity {

    /**
     * Orientation-specific indicator view built in initViews; it supplies the content layout
     * params and the container id that every fragment transaction adds into.
     */
    private TabIndicatorView tabView;

    /**
     * Set once by createTabView and passed to each created fragment under the _is_portrait
     * argument.
     */
    private boolean portrait;
    /**
     * Tag of the tab last committed by selectTab. New selections are compared against it to skip
     * redundant transactions, and findVisibleSubFragment uses it to locate what to hide.
     */
    private String currentTag;
    private FragmentManager fragmentManager;

    @Override
    protected void initViews() {
        tabView = createTabView();
        setContentView(tabView, tabView.getContentLayoutParams());
        // A config value of 1 makes the window fullscreen; any other value leaves the window flags
        // untouched.
        if (gameSession.getConfig().fullscreen == 1) {
            // 全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.fragmentManager = getFragmentManager();

        // Tab selection is deferred to a dispatched task. restoreSelectedTab therefore checks
        // isFinishing, because the activity may already be closing by the time the task runs.
        TaskDispatcher.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                restoreSelectedTab();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 重新打开浮窗, 打开主界面还是二级的界面
        String tag = intent.getStringExtra("intent_key_param");
        // Empty or unknown tags are ignored, so the current tab stays selected when the window is
        // reopened without a valid target.
        if (!TextUtils.isEmpty(tag)) {
            FloatTabs.TabItem item = FloatTabs.TABS.get(tag);
            if (item != null) {
                selectTab(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity unless a sub-screen is visible and a back-stack entry could be
        // popped; the pop reverses the switchFragment transaction. After a successful pop,
        // viewOrder is reset to 0 so later main-tab selections resolve to TAG_MAIN again through
        // getTagFor.
        if (!hasSubFragmentShowing() || !fragmentManager.popBackStackImmediate()) {
            finish();
        } else {
            FloatTabs.OrderedTab tabItem = (FloatTabs.OrderedTab) FloatTabs.TABS.get(FloatTabs.TAG_MAIN);
            tabItem.viewOrder = 0;
        }
    }

    /**
     * 是否有二级界面正在展示
     */
    private boolean hasSubFragmentShowing() {
        // A sub-screen counts as showing when any of the four order tags maps to a fragment that
        // is added and not hidden.
        return isTagShowing(FloatTabs.TAG_FIRST_ORDER)
                || isTagShowing(FloatTabs.TAG_SECOND_ORDER)
                || isTagShowing(FloatTabs.TAG_THIRD_ORDER)
                || isTagShowing(FloatTabs.TAG_FOURTH_ORDER);
    }

    /**
     * 该Fragment是否展示
     */
    private boolean isTagShowing(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null
                && fragment.isAdded()
                && !fragment.isHidden();
    }

    @Override
    public void finish() {
        // After finishing, the observer added in restoreSelectedTab is removed and viewOrder is
        // reset. The OrderedTab lives in the static FloatTabs.TABS map, so otherwise it would
        // carry a stale sub-screen order into the next launch.
        super.finish();

        FloatTabs.OrderedTab tabItem = (FloatTabs.OrderedTab) FloatTabs.TABS.get(FloatTabs.TAG_MAIN);
        KvoHelper.removeObserver(tabItem, "viewOrder", this, "onViewOrderChanged");
        tabItem.viewOrder = 0;
    }

    private void restoreSelectedTab() {
        // 选中启动参数指定的tab, 默认为主界面
        if (isFinishing()) {
            return;
        }

        // No selection listener is set on the indicator before this point, so taps only reach
        // selectTab once the deferred restore has run.
        this.tabView.setIndicatorSelectListener(indicatorListener);

        // An empty or unknown launch tag falls back to the main tab. A sub-screen order from the
        // intent is applied only when the main tab is the target. It is set before selectTab so
        // the sub-screen is chosen directly, e.g. order 2 creates secondOrderClass under
        // TAG_SECOND_ORDER.
        this.currentTag = getIntent().getStringExtra("intent_key_param");
        if (TextUtils.isEmpty(this.currentTag) || FloatTabs.TABS.get(this.currentTag) == null) {
            this.currentTag = FloatTabs.TAG_MAIN;
        }
        FloatTabs.OrderedTab tabItem = (FloatTabs.OrderedTab) FloatTabs.TABS.get(FloatTabs.TAG_MAIN);
        int orderView = getIntent().getIntExtra(PlaySdkConstants.INTENT_KEY_SUB_ORDER_VIEW, 0);
        if (orderView != 0 && TextUtils.equals(this.currentTag, FloatTabs.TAG_MAIN)) {
            tabItem.viewOrder = orderView;
        }
        selectTab(FloatTabs.TABS.get(this.currentTag));
        // The observer is registered after the initial selectTab, so the viewOrder assignment from
        // the intent above does not trigger onViewOrderChanged.
        KvoHelper.addObserver(tabItem, "viewOrder", this, "onViewOrderChanged");
    }

    /**
     * Forwards indicator taps to selectTab, the same path used for launch and onNewIntent
     * selections.
     */
    private TabIndicatorView.IndicatorSelectListener indicatorListener = new TabIndicatorView.IndicatorSelectListener() {
        @Override
        public void onSelect(FloatTabs.TabItem tab) {
            selectTab(tab);
        }
    };

    // 选中一个tab
    private void selectTab(final FloatTabs.TabItem tab) {
        // A commit is needed when the tab differs from currentTag, or when its fragment has to be
        // created; reselecting the current tab whose fragment exists does nothing. Example: the
        // main tab with viewOrder 2 looks up TAG_SECOND_ORDER, and if no fragment is found it
        // creates secondOrderClass.
        boolean shouldCommit = !tab.tag.equals(this.currentTag);
        Fragment fragment = fragmentManager.findFragmentByTag(getTagFor(tab));
        if (fragment == null) {
            fragment = createFragment(getFragmentClassFor(tab));
            // Creation returns null when the class cannot be instantiated; the switch is then
            // abandoned and currentTag stays unchanged.
            if (fragment == null) {
                LogUtil.error(this, "selectTab createFragment null with tag:" + tab.tag + "; clz:" + tab.fragmentClass);
                return;
            }
            // 新建的Fragment总是需要添加
            shouldCommit = true;
        }
        if (shouldCommit) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // Hiding happens in the same transaction as the show or add, so the two fragments swap
            // in one commit.
            hideOtherTab(transaction, tab);
            // A fragment that already exists is shown again instead of being re-added, which keeps
            // its state.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(tabView.getFragmentContainerId(), fragment, getTagFor(tab));
            }
            transaction.commit();
            // currentTag stores the tab's own tag, not the sub-screen tag from getTagFor, so a
            // main tab showing a sub-screen still compares equal to TAG_MAIN.
            this.currentTag = tab.tag;
        }
    }

    private void hideOtherTab(FragmentTransaction transaction, FloatTabs.TabItem tab) {
        // Nothing is hidden when the target is already the current tab. Otherwise the fragment
        // found for currentTag, or the main tab's visible sub-screen, is hidden.
        if (!tab.tag.equals(this.currentTag)) {
            Fragment fragment = findVisibleSubFragment();
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    private TabIndicatorView createTabView() {
        TabIndicatorView view;
        // Portrait and reverse portrait use the portrait layout; every other value uses landscape.
        // The flag also reaches each fragment as _is_portrait.
        switch (gameSession.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: {
                portrait = true;
                view = new PortraitTabView(this);
            }
            break;
            default: {
                portrait = false;
                view = new LandscapeTabView(this);
            }
            break;
        }
        return view;
    }

    /**
     * For the main tab, a visible sub-screen takes priority over the main fragment, checked in
     * order from first to fourth. For other tabs the fragment under currentTag is returned, or
     * null if there is none.
     */
    private Fragment findVisibleSubFragment() {
        Fragment fragment = this.fragmentManager.findFragmentByTag(this.currentTag);
        if (fragment instanceof MainTabFragment) {
            Fragment subFragment = findVisibleIndicatorFragment(FloatTabs.TAG_FIRST_ORDER);
            if (subFragment == null) {
                subFragment = findVisibleIndicatorFragment(FloatTabs.TAG_SECOND_ORDER);
            }
            if (subFragment == null) {
                subFragment = findVisibleIndicatorFragment(FloatTabs.TAG_THIRD_ORDER);
            }
            if (subFragment == null) {
                subFragment = findVisibleIndicatorFragment(FloatTabs.TAG_FOURTH_ORDER);
            }
            if (subFragment != null) {
                return subFragment;
            }
        }
        return fragment;
    }

    private Fragment findVisibleIndicatorFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null
                && fragment.isAdded()
                && !fragment.isHidden()) {
            return fragment;
        }
        return null;
    }

    /**
     * Maps a main-tab viewOrder of 1 to 4 to its sub-screen tag; any other value, or a tab that is
     * not ordered, keeps the tab's own tag. This mapping must agree with getFragmentClassFor, so
     * that a fragment found by tag is of the class that would have been created.
     */
    private String getTagFor(FloatTabs.TabItem tabItem) {
        String tag = tabItem.tag;
        if (tabItem instanceof FloatTabs.OrderedTab) {
            FloatTabs.OrderedTab tab = (FloatTabs.OrderedTab) tabItem;
            if (tab.viewOrder == 3) {
                tag = FloatTabs.TAG_THIRD_ORDER;
            } else if (tab.viewOrder == 1) {
                tag = FloatTabs.TAG_FIRST_ORDER;
            } else if (tab.viewOrder == 2) {
                tag = FloatTabs.TAG_SECOND_ORDER;
            } else if (tab.viewOrder == 4) {
                tag = FloatTabs.TAG_FOURTH_ORDER;
            }
        }
        return tag;
    }

    /**
     * Picks the order class matching viewOrder 1 to 4, and falls back to the tab's fragmentClass
     * for 0 or any other value.
     */
    private Class<? extends Fragment> getFragmentClassFor(FloatTabs.TabItem tabItem) {
        Class<? extends Fragment> cls = tabItem.fragmentClass;
        if (tabItem instanceof FloatTabs.OrderedTab) {
            FloatTabs.OrderedTab tab = (FloatTabs.OrderedTab) tabItem;
            switch (tab.viewOrder) {
                case 1: {
                    cls = tab.firstOrderClass;
                }
                break;
                case 2: {
                    cls = tab.secondOrderClass;
                }
                break;
                case 3: {
                    cls = tab.thirdOrderClass;
                }
                break;
                case 4: {
                    cls = tab.fourthOrderClass;
                }
                break;
                default:
                    break;
            }
        }
        return cls;
    }

    /**
     * Instantiates the class through its no-argument constructor and passes the game id and the
     * orientation flag as arguments. On a reflection failure it returns null, which selectTab
     * treats as a failed selection.
     */
    private Fragment createFragment(Class<? extends Fragment> cls) {
        Fragment fragment = null;
        try {
            fragment = cls.newInstance();
            Bundle args = new Bundle();
            args.putString("intent_key_id", gameId);
            args.putBoolean("_is_portrait", portrait);
            fragment.setArguments(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Runs on each change of the main tab's viewOrder after registration. Orders 1 to 4 replace
     * the main fragment with the matching order fragment, but only while the main fragment is
     * visible. An order of 0 or less, with a sub-screen showing, removes all four sub-screens and
     * adds the main fragment back.
     */
    @KvoAnnotation(property = "viewOrder", valueClass = FloatTabs.OrderedTab.class, options = 1)
    public void onViewOrderChanged(KvoHelper.KvoChange kvoChange) {
        Integer newViewOrder = kvoChange.getValue(Integer.class);
        Fragment fragment = fragmentManager.findFragmentByTag(FloatTabs.TAG_MAIN);
        Fragment firstOrderFragment = fragmentManager.findFragmentByTag(FloatTabs.TAG_FIRST_ORDER);
        Fragment secondOrderFragment = fragmentManager.findFragmentByTag(FloatTabs.TAG_SECOND_ORDER);
        Fragment thirdOrderFragment = fragmentManager.findFragmentByTag(FloatTabs.TAG_THIRD_ORDER);
        Fragment fourthOrderFragment = fragmentManager.findFragmentByTag(FloatTabs.TAG_FOURTH_ORDER);

        if (newViewOrder > 0 && newViewOrder <= 4 && fragment != null && !fragment.isHidden()) {
            switch (newViewOrder) {
                case 1: {
                    switchFragment(fragment, firstOrderFragment, FirstOrderFragment.class);
                }
                break;
                case 2: {
                    switchFragment(fragment, secondOrderFragment, SecondOrderFragment.class);
                }
                break;
                case 3: {
                    switchFragment(fragment, thirdOrderFragment, ThirdOrderFragment.class);
                }
                break;
                case 4: {
                    switchFragment(fragment, fourthOrderFragment, FourthOrderFragment.class);
                }
                break;
                default:
                    break;
            }
        } else if (newViewOrder <= 0 && hasSubFragmentShowing()) {
            // All removals and the main-fragment add share one transaction; when nothing exists
            // under TAG_MAIN, a fresh MainTabFragment is created.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (firstOrderFragment != null) {
                transaction.remove(firstOrderFragment);
            }
            if (secondOrderFragment != null) {
                transaction.remove(secondOrderFragment);
            }
            if (thirdOrderFragment != null) {
                transaction.remove(thirdOrderFragment);
            }
            if (fourthOrderFragment != null) {
                transaction.remove(fourthOrderFragment);
            }
            if (fragment != null) {
                transaction.add(tabView.getFragmentContainerId(), fragment, FloatTabs.TAG_MAIN);
            } else {
                fragment = createFragment(MainTabFragment.class);
                transaction.add(tabView.getFragmentContainerId(), fragment, FloatTabs.TAG_MAIN);
            }
            transaction.commit();
        }
    }

    /**
     * Removes the current fragment and adds the order fragment, tagged with cls.toString(), in one
     * transaction pushed on the back stack. This is why popBackStackImmediate in onBackPressed can
     * reverse it.
     */
    private void switchFragment(Fragment fragment, Fragment orderFragment, Class cls) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        if (orderFragment != null) {
            transaction.add(tabView.getFragmentContainerId(), orderFragment, cls.toString());
        } else {
            orderFragment = createFragment(cls);
            transaction.add(tabView.getFragmentContainerId(), orderFragment, cls.toString());
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
