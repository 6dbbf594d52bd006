package com.yy.yyplaysdk;

/**
 * The main tab's second sub-screen.
 */
public class SecondOrderFragment extends NamedScreenFragment {
    public SecondOrderFragment() {
        super("二级界面 2");
    }
}
