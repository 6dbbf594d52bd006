/*
 * Offers four ways in. Guest login goes to LoginManager for the game. Account login asks the host
 * screen to swap in AccountLoginFragment. WeChat and QQ requests are built with app ids from
 * LoginListenerHub. Each path needs the gameId from BaseFragment's arguments; the third-party
 * answers arrive outside this fragment.
 */
package com.yy.yyplaysdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The login screen's first fragment for a game: log in as this device's guest, go on to YY
 * account login, or ask WeChat or QQ to sign in (their answers come back to WXEntryActivity and
 * to SdkRuntime).
 */
public class GuestLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("ypd_fragment_guest_login"), container, false);
        view.findViewById(ResourceUtils.getViewId("ypd_btn_guest_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the guest login starts.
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
        view.findViewById(ResourceUtils.getViewId("ypd_btn_weixin_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), LoginListenerHub.wxAppId);
                api.registerApp(LoginListenerHub.wxAppId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The game id travels as the request's state, so the answer arriving in
                // WXEntryActivity can tell which game asked.
                req.state = gameId;
                api.sendReq(req);
            }
        });
        view.findViewById(ResourceUtils.getViewId("ypd_btn_qq_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ listener is SdkRuntime, which is not handed the game id by the login
                // call, so the id is stored on it first.
                SdkRuntime.getInstance().setGameId(gameId);
                Tencent.createInstance(LoginListenerHub.qqAppId, getActivity())
                        .login(getActivity(), "all", SdkRuntime.getInstance());
            }
        });
        return view;
    }
}
