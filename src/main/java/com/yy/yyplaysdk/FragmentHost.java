package com.yy.yyplaysdk;

/**
 * A screen whose fragments can hand over to another fragment.
 */
public interface FragmentHost {
    void replaceFragment(Class<? extends BaseFragment> fragmentClazz);
}
