package com.yy.yyplaysdk;

/**
 * The main tab's third sub-screen.
 */
public class ThirdOrderFragment extends NamedScreenFragment {
    public ThirdOrderFragment() {
        super("二级界面 3");
    }
}
