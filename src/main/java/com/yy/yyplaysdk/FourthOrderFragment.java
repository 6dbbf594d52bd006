package com.yy.yyplaysdk;

/**
 * The main tab's fourth sub-screen.
 */
public class FourthOrderFragment extends NamedScreenFragment {
    public FourthOrderFragment() {
        super("二级界面 4");
    }
}
