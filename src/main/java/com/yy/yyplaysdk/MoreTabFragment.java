package com.yy.yyplaysdk;

/**
 * The float window's second tab.
 */
public class MoreTabFragment extends NamedScreenFragment {
    public MoreTabFragment() {
        super("更多");
    }
}
