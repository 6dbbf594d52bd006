package com.yy.yyplaysdk;

/**
 * The float window's main tab.
 */
public class MainTabFragment extends NamedScreenFragment {
    public MainTabFragment() {
        super("主页");
    }
}
