package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The login screen's first fragment for a game: log in as this device's guest, or go on to YY
 * account login.
 */
public class GuestLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("ypd_fragment_guest_login"), container, false);
        view.findViewById(ResourceUtils.getViewId("ypd_btn_guest_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogManager.getInstance().show(getActivity());
                LoginManager.getInstance().guestLogin(gameId);
            }
        });
        view.findViewById(ResourceUtils.getViewId("ypd_btn_account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentHost) getActivity()).replaceFragment(AccountLoginFragment.class);
            }
        });
        return view;
    }
}
