package com.yy.yyplaysdk;

/**
 * The login screen's first fragment for the platform's own packages: YY account login. Its
 * views and flow come with the account-login issue.
 */
public class AccountLoginFragment extends BaseFragment {
}
