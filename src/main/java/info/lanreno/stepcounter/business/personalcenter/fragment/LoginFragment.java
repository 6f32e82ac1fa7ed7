/*
 * Runs a login screen with two routes, a phone number plus SMS code and third-party authorization
 * through UMeng for QQ, WeChat and Weibo. On the phone route, onClick checks the input,
 * getPhoneCode asks for a code and turns the code button into a 60-second countdown, and signIn
 * packs the phone, code, timestamp and stored token into JSON, RSA-encrypts it with the public key
 * bundled in assets and posts it. On the third-party route, mUMAuthListener authorizes,
 * mUMAuthListenerStep2 fetches the profile and calls the matching server login, and
 * mThirdLoginObserver takes the reply. Both routes end in onLoginComplate, which chooses the next
 * page from the returned user. Network calls run on the io scheduler and their results arrive on
 * the main thread. The fragment listens on EventBus from onCreateView until onDestroy, and a
 * LoginEvent closes the host activity.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.RsaRequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.LoginEvent;
import info.lanreno.stepcounter.model.event.LogoutEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.RSAUtils;
import info.lanreno.stepcounter.utils.SharedPreUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.io.IOException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：登录
 */
public class LoginFragment extends Fragment {

    /**
     * Doubles as the countdown display: its text shows the seconds left, and its enabled state
     * blocks repeat code requests.
     */
    @BindView(R.id.login_fragment_phone_code_btn)
    TextView mTV_Code_Btn;
    @BindView(R.id.login_fragment_phone)
    EditText mET_Phone;
    @BindView(R.id.login_fragment_code)
    EditText mET_Code;

    /**
     * Root view inflated in onCreateView; ButterKnife resolves the three bound views and the click
     * handler against it.
     */
    View mRoot;
    /**
     * Null until the first successful code request, replaced by a new timer on each success, and
     * cancelled on error, on a nonzero response and in onDestroy.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Created lazily by showProgressDialog and reused; between requests it is only hidden, and it
     * is dismissed in onDestroy.
     */
    ProgressDialog mProgressDialog;
    /**
     * Assigned in onActivityCreated, so the third-party branches of onClick depend on that
     * callback having run first.
     */
    UMShareAPI mShareAPI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.login_fragment, container, false);
        // Must follow the inflate, because the bound fields and the click handler are looked up in
        // mRoot.
        ButterKnife.bind(this, mRoot);

        // The guard keeps a recreated view on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A LogoutEvent goes out each time the view is created; this class has no handler for it,
        // so only other subscribers react.
        EventBus.getDefault().post(new LogoutEvent());

        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mShareAPI = UMShareAPI.get(getActivity());
    }

    /**
     * One handler serves five buttons, and each branch checks the network first. The phone check
     * tests emptiness and then an exact length of 11 characters only, so a 10-character entry such
     * as "1380013800" gets the format toast.
     */
    @OnClick({R.id.login_fragment_phone_code_btn, R.id.login_fragment_btn, R.id.login_fragment_third_login_weixin, R.id.login_fragment_third_login_qq, R.id.login_fragment_third_login_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_fragment_phone_code_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                } else if (TextUtils.isEmpty(mET_Phone.getText().toString())) {
                    ToastUtils.showMessage(getActivity(), "手机号不能为空", false);
                    mET_Phone.requestFocus();
                } else if (mET_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(getActivity(), "手机号格式不正确", false);
                    mET_Phone.requestFocus();
                } else {
                    // Disabled before the request. It is enabled again by a null or nonzero
                    // response, by the timer finishing, or in onError.
                    mTV_Code_Btn.setEnabled(false);
                    getPhoneCode();
                }
                break;
            case R.id.login_fragment_btn:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                } else if (TextUtils.isEmpty(mET_Phone.getText().toString())) {
                    ToastUtils.showMessage(getActivity(), "手机号不能为空", false);
                    mET_Phone.requestFocus();
                } else if (mET_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(getActivity(), "手机号格式不正确", false);
                    mET_Phone.requestFocus();
                } else if (TextUtils.isEmpty(mET_Code.getText().toString())) {
                    ToastUtils.showMessage(getActivity(), "验证码不能为空", false);
                } else {
                    signIn();
                }
                break;
            // If QQ is already authorized, OAuth is skipped and the profile is fetched directly;
            // otherwise the OAuth success in mUMAuthListener leads to the same profile fetch.
            case R.id.login_fragment_third_login_qq:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                } else {
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                        ToastUtils.showMessage(getActivity(), "QQ未安装", false);
                    } else if (mShareAPI.isAuthorize(getActivity(), SHARE_MEDIA.QQ)) {
                        mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, mUMAuthListenerStep2);
                    } else {
                        mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.QQ, mUMAuthListener);
                    }
                }
                break;
            case R.id.login_fragment_third_login_weibo:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                } else {
                    // Weibo has no install check and always goes through OAuth.
                    mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.SINA, mUMAuthListener);
                }
                break;
            case R.id.login_fragment_third_login_weixin:
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                } else {
                    if (!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showMessage(getActivity(), "微信未安装", false);
                    } else {
                        // WeChat needs the app installed and goes through OAuth on every attempt,
                        // with no isAuthorize shortcut as QQ has.
                        mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, mUMAuthListener);
                    }
                }
                break;
        }
    }

    /**
     * First stage: on success it requests the profile of the same platform and hands it to
     * mUMAuthListenerStep2; the authorization map itself is not read, and any other platform is
     * ignored.
     */
    UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (share_media == SHARE_MEDIA.QQ) {
                mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, mUMAuthListenerStep2);
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, mUMAuthListenerStep2);
            } else if (share_media == SHARE_MEDIA.SINA) {
                mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, mUMAuthListenerStep2);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // The failure goes to Bugly crash reporting before the user is asked to retry.
            CrashReport.postCatchedException(throwable);
            ToastUtils.showMessage(getActivity(), "第三方登陆出错,请重试", false);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showMessage(getActivity(), "登录取消", false);
        }
    };

    /**
     * Second stage: turns the profile map into a server login call. QQ and Weibo send "uid" as
     * appid, while WeChat sends "openid" along with unionid and both tokens; the last string in
     * the QQ and Weibo calls names the client platform, and in the WeChat call it comes before the
     * three extra fields.
     */
    UMAuthListener mUMAuthListenerStep2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
            Observable<BaseModel<UserInfoModel>> modelObservable = null;
            if (share_media == SHARE_MEDIA.QQ) {
                // Only QQ's authorization is deleted here, before the request goes out; WeChat and
                // Weibo keep theirs.
                mShareAPI.deleteOauth(getActivity(), share_media, null);
                // Each map.get(...).toString() needs its key present, so a missing field throws a
                // NullPointerException inside this callback.
                String data = RsaRequestComponent.init().put("appid", map.get("uid").toString()).build();
                modelObservable = service.qqLogin(data, map.get("screen_name").toString(), map.get("profile_image_url").toString(), "android-qq");
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                String data = RsaRequestComponent.init().put("appid", map.get("openid").toString()).build();
                modelObservable = service.weixinLogin(data, map.get("screen_name").toString(), map.get("profile_image_url").toString(), "android-weixin", map.get("unionid").toString(), map.get("access_token").toString(), map.get("refresh_token").toString());
            } else if (share_media == SHARE_MEDIA.SINA) {
                String data = RsaRequestComponent.init().put("appid", map.get("uid").toString()).build();
                modelObservable = service.weiboLogin(data, map.get("screen_name").toString(), map.get("profile_image_url").toString(), "android-weibo");
            }
            // Stays null only for a platform outside the three, and then no request is sent.
            if (modelObservable != null) {
                modelObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mThirdLoginObserver);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            CrashReport.postCatchedException(throwable);
            ToastUtils.showMessage(getActivity(), "获取第三方信息出错,请重试", false);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showMessage(getActivity(), "授权取消", false);
        }
    };

    /**
     * Shows the dialog and sends the raw phone text to the verification endpoint; only a response
     * with code 0 starts the countdown.
     */
    private void getPhoneCode() {
        showProgressDialog("获取验证码");
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        service.getVerificationCode(mET_Phone.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<String>>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        // Hidden rather than dismissed so that showProgressDialog can reuse the
                        // same instance.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        e.printStackTrace();
                        ToastUtils.showMessage(getActivity(), "获取验证码错误请重试", false);
                        mTV_Code_Btn.setEnabled(true);
                        // A timer exists only after an earlier success. The label is reset here
                        // because cancel does not run onFinish.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mTV_Code_Btn.setText("验证");
                        }
                    }

                    @Override
                    public void onNext(BaseModel<String> codeResponseModel) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.hide();
                        }
                        if (codeResponseModel == null) {
                            mTV_Code_Btn.setEnabled(true);
                            ToastUtils.showMessage(getActivity(), "服务器错误-null,请重试", false);
                        } else if (codeResponseModel.getCode() == 0) {
                            // Runs for 60 s with 1 s ticks; integer division shows whole seconds,
                            // so 42 300 ms left displays "42". onFinish restores the label and
                            // re-enables the button.
                            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    mTV_Code_Btn.setText("" + millisUntilFinished / 1000);
                                }

                                @Override
                                public void onFinish() {
                                    mTV_Code_Btn.setText("验证");
                                    mTV_Code_Btn.setEnabled(true);
                                }
                            };
                            mCountDownTimer.start();
                            // Moves the cursor to the code field so the user can type the received
                            // code.
                            mET_Code.requestFocus();
                        } else {
                            // For a nonzero code the button is re-enabled, any running countdown
                            // is stopped, and the server's message is shown.
                            mTV_Code_Btn.setEnabled(true);
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                                mTV_Code_Btn.setText("验证");
                            }
                            ToastUtils.showMessage(getActivity(), codeResponseModel.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * Checks the network again and then sends one encrypted payload holding every field.
     */
    private void signIn() {
        if (!NetUtil.checkNetState()) {
            ToastUtils.showMessage("网络不给力，请检查网络设置", false);
        } else {
            showProgressDialog("正在登录");
            IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
            HashMap<String, String> request = new HashMap<>();
            request.put("phone", mET_Phone.getText().toString());
            request.put("code", mET_Code.getText().toString());
            request.put("name", "123");
            request.put("via", "1");
            // Unix time in seconds, for example 1234567890123 ms becomes "1234567890".
            request.put("t", System.currentTimeMillis() / 1000 + "");
            // The stored network token from SharedPreUtil travels inside the encrypted JSON.
            request.put("key", SharedPreUtil.getNetToken());

            // Gson writes the map's entries in HashMap iteration order.
            Gson gson = new Gson();
            String json = gson.toJson(request);
            String encryptedRequest = "";
            try {
                // The PEM key is read from assets on every sign-in. The ciphertext is
                // Base64-encoded with flag 0 (DEFAULT), which inserts line breaks into long
                // output.
                PublicKey publicKey = RSAUtils.loadPublicKey(getActivity().getResources().getAssets().open("rsa_public_key.pem"));
                byte[] encryptByte = RSAUtils.encryptData(json.getBytes(), publicKey);
                encryptedRequest = Base64.encodeToString(encryptByte, 0);
            } catch (IOException e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }

            service.signIn(encryptedRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseModel<UserInfoModel>>() {
                        @Override
                        public void onCompleted() {
                            System.out.println("onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            CrashReport.postCatchedException(e);
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.hide();
                            }
                            e.printStackTrace();
                            ToastUtils.showMessage(getActivity(), "登录错误请重试", false);
                        }

                        @Override
                        public void onNext(BaseModel<UserInfoModel> codeResponseModel) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.hide();
                            }
                            // Code 0 hands the result to onLoginComplate; any other code shows the
                            // server's message.
                            if (codeResponseModel != null) {
                                if (codeResponseModel.getCode() == 0) {
                                    onLoginComplate(codeResponseModel.getResult());
                                } else {
                                    ToastUtils.showMessage(getActivity(), codeResponseModel.getMessage(), false);
                                }
                            } else {
                                ToastUtils.showMessage(getActivity(), "登录错误-null,请重试", false);
                            }
                        }
                    });
        }
    }

    /**
     * Shared result handler for all third-party logins. That path never shows the progress dialog,
     * so nothing is hidden here. An Observer, so each login subscribes anew (a Subscriber
     * takes no answer after its first).
     */
    Observer<BaseModel<UserInfoModel>> mThirdLoginObserver = new Observer<BaseModel<UserInfoModel>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            ToastUtils.showMessage(getActivity(), "第三方登录错误请重试", false);
        }

        @Override
        public void onNext(BaseModel<UserInfoModel> userInfoModelBaseModel) {
            if (userInfoModelBaseModel != null) {
                if (userInfoModelBaseModel.getCode() == 0) {
                    onLoginComplate(userInfoModelBaseModel.getResult());
                } else {
                    ToastUtils.showMessage(getActivity(), userInfoModelBaseModel.getMessage(), false);
                }
            } else {
                ToastUtils.showMessage(getActivity(), "第三方登录错误-返回null,请重试", false);
            }
        }
    };

    /**
     * Routes by the returned user. When new_user is "true", it opens CommonActivity with FlagType
     * 5 and passes the model for PerfectUserInfoFragment. When the phone is empty, PageRouter
     * opens the bind-phone page. Otherwise, and only when the host is a CommonActivity, it saves
     * the user, starts MainActivity and finishes the host, so under any other host this last case
     * does nothing. The user is saved in that last branch only.
     */
    private void onLoginComplate(UserInfoModel userInfoModel) {
        if (userInfoModel != null) {
            // A plain string comparison, so null or "TRUE" counts as an existing user.
            if ("true".equals(userInfoModel.getNew_user())) {
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra(PerfectUserInfoFragment.USERINFO, userInfoModel);
                intent.putExtra("FlagType", 5);
                startActivity(intent);
            } else if (TextUtils.isEmpty(userInfoModel.getPhone())) {
                PageRouter.getPageRouter().goBindPhone(getActivity(), MainActivity.PAGE_ID, userInfoModel, null);
            } else if (getActivity() instanceof CommonActivity) {
                UserComponents.saveUser(userInfoModel);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                // finish is only called while the fragment is still attached to an activity.
                if (isAdded()) {
                    getActivity().finish();
                }
            }
        } else {
            ToastUtils.showMessage(getActivity(), "服务器登陆错误请重试", false);
        }
    }

    /**
     * Delivered on the main thread; it closes the host activity only while the fragment is
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (getActivity() != null && isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events keep arriving while the instance
        // lives, even after its view is torn down.
        EventBus.getDefault().unregister(this);
        // The countdown and the dialog end with the fragment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates a non-cancelable spinner on the first call; later calls only replace the title and
     * message. For example, "正在登录" gives the message "正在登录,敬请等待...". A dialog that is already
     * visible is hidden and shown again.
     */
    private void showProgressDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
        } else {
            mProgressDialog.setTitle(content);
            mProgressDialog.setMessage(content + ",敬请等待...");
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }
}
