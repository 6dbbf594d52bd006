package com.yy.yyplaysdk;

/**
 * The main tab's first sub-screen.
 */
public class FirstOrderFragment extends NamedScreenFragment {
    public FirstOrderFragment() {
        super("二级界面 1");
    }
}
