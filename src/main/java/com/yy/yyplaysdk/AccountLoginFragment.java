/*
 * Logs in a YY account with a typed or picked account name and a password through UDBService,
 * which answers through this fragment's listener callbacks. A picture-code demand stores the
 * picture and opens a CaptchaDialog; its answer re-runs the login with the picture id. A
 * dynamic-verification demand opens a dialog without a picture; depending on the type, it sends an
 * SMS and logs in with the SMS, mobile-token or hardware-token code. The picture state lives in
 * fields shared by the picture callbacks. The forgot-password and register links open web pages.
 */
package com.yy.yyplaysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.yyplaysdk.loginregister.UDBService;
import com.yy.yyplaysdk.loginregister.UdbLoginType;
import com.yy.yyplaysdk.loginregister.browser.WebWindow;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;
import com.yy.yyplaysdk.ui.PasswordView;
import com.yy.yyplaysdk.ui.UdbDropdownAccountView;

import java.util.List;

/**
 * YY account login: account (the YY accounts used on this device to pick from) and password,
 * through UDBService; a picture code or a dynamic verification the account asks for is asked of
 * the user in a dialog. Links to the registration and password pages.
 */
public class AccountLoginFragment extends BaseFragment implements UdbLoginListener, UdbRefreshListener,
        CaptchaDialog.CaptchaListener {
    private UdbDropdownAccountView accountView;
    private PasswordView passwordView;
    /**
     * Id of the picture code now shown; replaced on each refresh, so the answer is always sent
     * with the id of the picture the user saw.
     */
    private String picId;
    /**
     * Bytes delivered with the login's picture-code demand; kept only until the dialog first draws
     * them, then cleared so later taps fetch a fresh picture.
     */
    private byte[] picData;
    /**
     * The open dialog's image view, recorded by loadCaptchaImage; onPicCodeRefreshed draws into
     * it.
     */
    private ImageView captchaImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("ypd_fragment_account_login"), container, false);
        accountView = (UdbDropdownAccountView) view.findViewById(ResourceUtils.getViewId("ypd_udb_account"));
        passwordView = (PasswordView) view.findViewById(ResourceUtils.getViewId("ypd_password"));
        accountView.setRightClickListener(new UdbDropdownAccountView.RightClickListener() {
            @Override
            public void onRightClick() {
                pickAccount();
            }
        });
        passwordView.setForgetButtonListener(new PasswordView.ForgetButtonListener() {
            @Override
            public void onForgetPasswordBtnClicked() {
                WebWindow.start(getActivity(), gameId, WebWindow.PASSWORD_URL);
            }
        });
        view.findViewById(ResourceUtils.getViewId("ypd_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(null, null);
            }
        });
        view.findViewById(ResourceUtils.getViewId("ypd_tv_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebWindow.start(getActivity(), gameId, WebWindow.REGISTER_URL);
            }
        });
        // Login results and captcha refreshes come back to this fragment's callbacks through these
        // two registrations.
        UDBService.INSTACNE.setUdbListener(this);
        UDBService.INSTACNE.setUdbRefreshListener(this);
        return view;
    }

    private void login(String strInternalId, String strAuthCode) {
        // Reading the account check into a variable first makes both checks run every time, not
        // only up to the first that fails.
        boolean accountValid = accountView.isValid();
        if (passwordView.isValid() && accountValid) {
            LoadingDialogManager.getInstance().show(getActivity());
            // The account is trimmed but the password is sent exactly as typed; the two ids are
            // null for a plain login and the picture id and answer after a picture code.
            UDBService.INSTACNE.loginWithPassword(gameId, accountView.getText().trim(), passwordView.getText(),
                    strInternalId, strAuthCode);
        }
    }

    private void pickAccount() {
        // Owned items whose login type is YY; no duplicates are removed, and with none the tap
        // does nothing.
        List<JOwnedItem> items = JOwnedItem.queryRows(new String[]{"loginType"}, new String[]{LoginType.LoginType_YY.name()});
        if (items.isEmpty()) {
            return;
        }
        final String[] accounts = new String[items.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = items.get(i).account;
        }
        new AlertDialog.Builder(getActivity()).setItems(accounts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the account field is filled; the password field is left as it was.
                accountView.getEditText().setText(accounts[which]);
            }
        }).show();
    }

    @Override
    public void onNeedPicCode(String picId, byte[] picData) {
        this.picId = picId;
        this.picData = picData;
        // show() calls loadCaptchaImage at once, so picData must already be stored here.
        new CaptchaDialog(getActivity(), this).setCaptchaData(getString(ResourceUtils.getStringId("ypd_input_pic_code"))).show();
    }

    /**
     * The picture the login brought, on show; a new one, on a tap.
     */
    @Override
    public void loadCaptchaImage(ImageView imageView) {
        captchaImage = imageView;
        // Example: right after onNeedPicCode, picData is set, so the login's picture is drawn and
        // cleared; a later tap finds null and asks UDBService for a new one, which arrives in
        // onPicCodeRefreshed.
        if (picData != null) {
            onPicCodeRefreshed(picData, picId);
            picData = null;
        } else {
            UDBService.INSTACNE.refreshCaptcha(gameId);
        }
    }

    @Override
    public void onPicCodeRefreshed(byte[] imgByte, String strInternalId) {
        picId = strInternalId;
        captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length));
    }

    @Override
    public void onCaptchaResult(String result) {
        // Re-reads and re-checks both fields, then logs in with the current picture id and the
        // typed answer.
        login(picId, result);
    }

    /**
     * Asks for the code of the verification (an SMS sent as the dialog shows, or a token's code)
     * and logs in with it; a verification of unknown type leaves only UDBService's message.
     */
    @Override
    public void onNeedDynamicVerify(final UdbLoginType type, final String userName, final String password) {
        if (type == UdbLoginType.YY_ACK_TYPE_UNKNOWN) {
            return;
        }
        new CaptchaDialog(getActivity(), new CaptchaDialog.CaptchaListener() {
            @Override
            public void loadCaptchaImage(ImageView imageView) {
                // These codes are typed, not read from a picture, so the picture (and its
                // tap-to-refresh) is hidden.
                imageView.setVisibility(View.GONE);
                if (type == UdbLoginType.YY_ACK_TYPE_SMS) {
                    // Because show() calls this method once as it opens the dialog, the SMS goes
                    // out once, when the dialog appears.
                    UDBService.INSTACNE.sendSmsCodeByPwd(userName, password);
                }
            }

            @Override
            public void onCaptchaResult(String result) {
                if (type == UdbLoginType.YY_ACK_TYPE_SMS) {
                    UDBService.INSTACNE.loginWithSmsCode(gameId, userName, password, result);
                } else if (type == UdbLoginType.YY_ACK_TYPE_MOB) {
                    UDBService.INSTACNE.loginWithMobileToken(gameId, userName, password, result);
                } else {
                    // Any type other than unknown, SMS or MOB ends here as a hardware token.
                    UDBService.INSTACNE.loginWithHwToken(gameId, userName, password, result);
                }
            }
        }).setCaptchaData(getString(ResourceUtils.getStringId("ypd_input_" + type.name().toLowerCase()))).show();
    }
}
