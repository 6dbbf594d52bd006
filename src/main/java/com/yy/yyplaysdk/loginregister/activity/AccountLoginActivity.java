/*
 * Hosts the login screen. onCreate builds a portrait or landscape container from the session's
 * configured orientation and applies fullscreen when the config asks for it. It then adds an
 * account-login fragment for platform packages or a guest-login fragment otherwise. Each fragment
 * is created by reflection and gets the game id and the portrait flag in its arguments.
 * replaceFragment lets hosted fragments swap the screen content. Activity results go to the
 * Tencent SDK with SdkRuntime as listener, after the runtime is given this game id.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.tauth.Tencent;
import com.yy.yyplaysdk.AccountLoginFragment;
import com.yy.yyplaysdk.BaseFragment;
import com.yy.yyplaysdk.FragmentContainer;
import com.yy.yyplaysdk.FragmentHost;
import com.yy.yyplaysdk.GameUtils;
import com.yy.yyplaysdk.GuestLoginFragment;
import com.yy.yyplaysdk.LandscapeContainer;
import com.yy.yyplaysdk.PortraitContainer;
import com.yy.yyplaysdk.SdkRuntime;

public class AccountLoginActivity extends TranslucentActivity implements FragmentHost {
    /**
     * Set by createContainer and passed to each fragment under "_is_portrait", so it must be
     * assigned before any fragment is created.
     */
    private boolean portrait;
    private FragmentContainer container;

    public int getFragmentContainerId() {
        return container.getFragmentContainerId();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container must exist before addFragment, which reads its id, and before
        // createFragment, which reads the portrait flag set here.
        container = createContainer();
        setContentView(container, container.createLayoutParams());
        // Only the value 1 turns on fullscreen; any other value leaves the window flags as they
        // are.
        if (gameSession.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (GameUtils.isPlatformPackage(gameSession.getConfig().packageName)) {
            showAccountLogin(savedInstanceState);
        } else {
            showGuestLogin(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * A recreated screen keeps the fragment that the system restored.
     */
    private void showAccountLogin(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addFragment(AccountLoginFragment.class);
        }
    }

    private void showGuestLogin(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addFragment(GuestLoginFragment.class);
        }
    }

    private FragmentContainer createContainer() {
        FragmentContainer container;
        // Only the two portrait constants choose the portrait layout. Landscape, reverse landscape
        // and any other value, such as unspecified, fall through to the landscape container.
        switch (gameSession.getConfig().orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                portrait = true;
                container = new PortraitContainer(this);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            default:
                portrait = false;
                container = new LandscapeContainer(this);
                break;
        }
        return container;
    }

    private void addFragment(Class<? extends BaseFragment> fragmentClz) {
        getFragmentManager().
                beginTransaction().
                add(getFragmentContainerId(), createFragment(fragmentClz)).
                commit();
    }

    private Fragment createFragment(Class<? extends BaseFragment> fragmentClz) {
        Fragment fragment;
        try {
            // newInstance needs a public no-argument constructor on the fragment class. If it
            // throws, the stack trace is printed and the method returns null.
            fragment = fragmentClz.newInstance();
            Bundle bundle = new Bundle();
            // Fragments read the game id and the orientation back from these two argument keys.
            bundle.putString("intent_key_id", gameId);
            bundle.putBoolean("_is_portrait", portrait);
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike addFragment, this swaps out the fragment currently in the container and runs
     * regardless of saved state.
     */
    @Override
    public void replaceFragment(Class<? extends BaseFragment> fragmentClazz) {
        getFragmentManager().
                beginTransaction().
                replace(getFragmentContainerId(), createFragment(fragmentClazz)).
                commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The runtime gets the game id before the Tencent SDK dispatches the result to it.
        SdkRuntime.getInstance().setGameId(gameId);
        Tencent.onActivityResultData(requestCode, resultCode, data, SdkRuntime.getInstance());
        super.onActivityResult(requestCode, resultCode, data);
    }
}
