/*
 * Lets a user fill in a nickname, gender and avatar for the UserInfoModel passed in the host
 * activity's intent, then submits them to the server. Picking an avatar goes through a
 * storage-permission check, the system image picker, a background task that compresses the chosen
 * file into the cache dir and uploads it as a multipart POST, and a Handler that draws the
 * returned URL. The gender listener and the upload callback write the shared fields mGender,
 * mAvatar and mAvatarUrl, which save() later reads to build the modify request. On a successful
 * save it either routes to phone binding or stores the user, opens MainActivity and posts
 * completion and login events. The fragment registers on EventBus so that any LoginEvent closes
 * its activity.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.components.RequestCallback;
import info.lanreno.common.utils.BitmapUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.step.activity.MainActivity;
import info.lanreno.stepcounter.components.GlideCircleTransform2;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UploadImageModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.LoginEvent;
import info.lanreno.stepcounter.model.event.UserInfoCompleteEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 完善用户信息
 */

public class PerfectUserInfoFragment extends Fragment {

    @BindView(R.id.perfect_user_info_fragment_avatar)
    ImageView mIv_Avatar;
    @BindView(R.id.perfect_user_info_fragment_name)
    EditText mET_Name;
    @BindView(R.id.perfect_user_info_fragment_sex_layout_man)
    RadioButton mRB_Man;
    @BindView(R.id.perfect_user_info_fragment_sex_layout_woman)
    RadioButton mRB_Woman;
    @BindView(R.id.perfect_user_info_fragment_sex_layout)
    RadioGroup mRG_Gender;

    /**
     * Extra key under which the host activity's intent carries the UserInfoModel read in
     * onActivityCreated.
     */
    public static String USERINFO="UserInfo";

    View mRoot;
    /**
     * Set to "1" or "2" by the gender radio listener; stays null until a choice is made, which the
     * submit click rejects.
     */
    String mGender;
    /**
     * Taken from the intent; when null, save() shows a login toast and sends nothing.
     */
    UserInfoModel mUserInfoModel;
    /**
     * URL from the upload result, used only by the Handler to draw the avatar.
     */
    String mAvatarUrl;
    /**
     * Name from the upload result, sent as "avatar" by save(); still null if no upload finished
     * before submitting.
     */
    String mAvatar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.perfect_user_info_fragment, container, false);
        ButterKnife.bind(this, mRoot);
        // The isRegistered check keeps a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing extra leaves mUserInfoModel null without an error here; the problem only
        // surfaces when save() runs.
        mUserInfoModel= (UserInfoModel) getActivity().getIntent().getSerializableExtra(USERINFO);
        mRG_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch swaps the drawables on both buttons so that only the checked one
                // shows its selected icon: the man icon sits in the left slot and the woman icon
                // in the right slot of setCompoundDrawables(left, top, right, bottom).
                switch (checkedId) {
                    case R.id.perfect_user_info_fragment_sex_layout_man:
                        Drawable drawableMan = getResources().getDrawable(R.drawable.icon_man_selected);
                        // setBounds is required because setCompoundDrawables, unlike the
                        // WithIntrinsicBounds variant, uses the drawable's bounds as they are and
                        // draws nothing when they are empty.
                        drawableMan.setBounds(0, 0, drawableMan.getMinimumWidth(), drawableMan.getMinimumHeight());
                        mRB_Man.setCompoundDrawables(drawableMan, null, null, null);

                        Drawable drawableWomanUnselected = getResources().getDrawable(R.drawable.icon_woman_unselected);
                        drawableWomanUnselected.setBounds(0, 0, drawableWomanUnselected.getMinimumWidth(), drawableWomanUnselected.getMinimumHeight());
                        mRB_Woman.setCompoundDrawables(null, null, drawableWomanUnselected, null);
                        // The gender code that save() sends as "gender": the man button maps to
                        // "1" and the woman button to "2".
                        mGender = "1";
                        break;
                    case R.id.perfect_user_info_fragment_sex_layout_woman:
                        Drawable drawableManUnselected = getResources().getDrawable(R.drawable.icon_man_unselected);
                        drawableManUnselected.setBounds(0, 0, drawableManUnselected.getMinimumWidth(), drawableManUnselected.getMinimumHeight());
                        mRB_Man.setCompoundDrawables(drawableManUnselected, null, null, null);

                        Drawable drawableWoman = getResources().getDrawable(R.drawable.icon_woman_selected);
                        drawableWoman.setBounds(0, 0, drawableWoman.getMinimumWidth(), drawableWoman.getMinimumHeight());
                        mRB_Woman.setCompoundDrawables(null, null, drawableWoman, null);
                        mGender = "2";
                        break;
                }
            }
        });

        mET_Name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // Trimming means whitespace-only text counts as empty, so it stays centered like
                // empty text.
                String s = text.toString().trim();
                if (s == null || s.equals("")) {
                    mET_Name.setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.CENTER_HORIZONTAL);
                } else {
                    mET_Name.setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.LEFT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * One handler serves back, the avatar image, the avatar tip and submit; both avatar views
     * start the same pick flow.
     */
    @OnClick({R.id.perfect_user_info_fragment_back, R.id.perfect_user_info_fragment_avatar,
            R.id.perfect_user_info_fragment_avatar_tip, R.id.perfect_user_info_fragment_btn})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.perfect_user_info_fragment_back:
            getActivity().finish();
            break;
        case R.id.perfect_user_info_fragment_avatar:
        case R.id.perfect_user_info_fragment_avatar_tip:
            // Network is checked before the permission prompt, so the picker only opens when the
            // upload that follows could run.
            if (!NetUtil.checkNetState()) {
                ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                return;
            }
            // The request is made through the activity, so this fragment's
            // onRequestPermissionsResult sees code 10003 because CommonActivity passes the result
            // on.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10003);
            } else {
                // Request code 1001 ties the picker's result to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1001);
            }
            break;
        case R.id.perfect_user_info_fragment_btn:

            if (!NetUtil.checkNetState()) {
                ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                return;
            }
            // Checks run in order (network, gender, nickname), and the first failure shows its
            // toast and returns. The nickname check does not trim, so a name made only of spaces
            // passes.
            if (TextUtils.isEmpty(mGender)) {
                ToastUtils.showMessage(getActivity(), "请选择性别", Toast.LENGTH_SHORT, false);
                return;
            }
            if (TextUtils.isEmpty(mET_Name.getText().toString())) {
                ToastUtils.showMessage(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT, false);
                return;
            }
            // The avatar is not required, so save() can run with mAvatar still null.
            save();

            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's code 1001 is handled; a cancelled pick or missing data does nothing.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                // Initial value only; both branches below overwrite it.
                String imagePath = selectedImage == null ? null : (selectedImage
                        .getPath());
                // A path with a dot after its first character, such as "/sdcard/a.jpg", is used
                // directly as a file path. A content-style path like "/external/images/media/42"
                // has no dot and is resolved through the MediaStore DATA column.
                if (selectedImage.getPath().indexOf(".") > 0) {
                    imagePath = selectedImage.getPath();
                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // A null cursor ends handling with no upload.
                    if (cursor == null) {
                        return;
                    }

                    // A cursor with no row or no DATA column gives no path.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imagePath = cursor.getString(columnIndex);
                    } else {
                        imagePath = null;
                    }
                    cursor.close();
                }
                // With no path there is nothing to upload, and the avatar stays as it was.
                if (imagePath == null) {
                    return;
                }

                // Compression and upload start off the main thread inside the task.
                UploadImageTask task = new UploadImageTask(imagePath);
                task.execute();
            }
        }
    }

    /**
     * The upload it starts is enqueued asynchronously, so doInBackground returns right after
     * enqueuing. The result callbacks arrive later on an OkHttp thread, not on this task's thread.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, Void> {

        String mFilePath;

        public UploadImageTask(String filePath) {
            mFilePath = filePath;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A random UUID name keeps repeated picks from overwriting an earlier compressed file
            // in the cache dir.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(getActivity().getCacheDir() + File.separator + fileName);
            // The compressed copy written to file is what gets uploaded, not the picked original.
            BitmapUtils.compressBitmap(mFilePath, file);

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Key "pics" becomes the multipart field name; upLoadFile turns File values into file
            // parts.
            hashMap.put("pics", file);
            upLoadFile(hashMap, new RequestCallback<BaseModel<UploadImageModel>>() {

                @Override
                public void onSuccess(BaseModel<UploadImageModel> result) {

                    if (result != null) {
                        // Code 0 means success; any other code shows the server's message.
                        if (result.getCode() == 0) {
                            try {
                                // Message 1 makes the main-thread handler load mAvatarUrl into
                                // the avatar view. mAvatar (the result's name) is what save()
                                // sends as "avatar"; mAvatarUrl (the result's URL) is only
                                // displayed.
                                mAvatar = result.getResult().getName();
                                mAvatarUrl = result.getResult().getUrl();
                                mHandler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                ToastUtils.showMessage(getActivity(), "服务器数据错误,请重试", false);
                                e.printStackTrace();
                            }


                        } else {
                            ToastUtils.showMessage(getActivity(), result.getMessage(), false);
                        }
                    } else {
                        ToastUtils.showMessage(getActivity(), "上传头像失败-null,请重试", false);
                    }

                }

                @Override
                public void onFailure(String error, Exception e) {
                    // Failures are reported through Bugly before the user sees a retry toast.
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "上传头像失败,请重试", false);

                }
            });

            // The Void result is unused; there is no onPostExecute.
            return null;
        }

    }

    /**
     * 上传服务器
     */
    public void upLoadFile(HashMap<String, Object> paramsMap, final RequestCallback<BaseModel<UploadImageModel>> requestCallback) {

        // Builds a multipart form from paramsMap: File values become file parts named after the
        // file, and other values become text parts from toString(). The call is enqueued, so this
        // method returns before any callback. An exception while building is only reported to
        // Bugly, and requestCallback is never called in that case.
        try {
            String requestUrl = String.format(Constant.host("https://www.stepcounter.example/") + "v1/posts/upload");

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (String key : paramsMap.keySet()) {
                Object object = paramsMap.get(key);
                if (!(object instanceof File)) {
                    builder.addFormDataPart(key, object.toString());
                } else {
                    File file = (File) object;
                    // A null media type means the file part carries no Content-Type header.
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                }
            }

            RequestBody body = builder.build();
            Request request = new Request.Builder().url(requestUrl).post(body).build();

            // The derived client gets a 50-second write timeout for the image body; every other
            // setting is the default.
            OkHttpClient mClient = new OkHttpClient.Builder().build();
            Call call = mClient.newBuilder()
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build().newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // With no callback, a failure is only logged.
                    if (requestCallback != null) {
                        requestCallback.onFailure(e.getMessage(), e);
                    }
                    Log.e("TbsReaderView", e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (requestCallback != null) {
                        // An error status is handed to onSuccess as a null answer. Any other
                        // response body goes through Gson and is handed to onSuccess.
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseModel<UploadImageModel>>() {
                        }.getType();
                        // The body is read fully before close(), because reading after the
                        // response is closed would fail; close() releases the connection.
                        String json = response.body().source().readUtf8();
                        response.close();
                        BaseModel<UploadImageModel> result = response.isSuccessful() ? gson.fromJson(json, type) : null;
                        requestCallback.onSuccess(result);
                    } else {
                        // The response is closed even without a callback so its connection is
                        // released.
                        response.close();
                    }
                }
            });

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 没有登录的用户完善信息
     */
    private void save() {
        // The intent model is required because it supplies the uid and token for the request.
        if (mUserInfoModel == null) {
            ToastUtils.showMessage(getActivity(), "请登录", false);
            return;
        }

        // The nickname is taken untrimmed, exactly as typed.
        String name = mET_Name.getText().toString();//昵称
        String avatar=mAvatar;
        String gender=mGender;
        // A null or empty phone, email or address becomes "", so the request always carries every
        // key.
        String phone=TextUtils.isEmpty(mUserInfoModel.getPhone())?"":mUserInfoModel.getPhone();
        String email=TextUtils.isEmpty(mUserInfoModel.getEmail())?"":mUserInfoModel.getEmail();
        String address=TextUtils.isEmpty(mUserInfoModel.getAddress())?"":mUserInfoModel.getAddress();

        // The in-memory model is updated before the request, so it keeps the new values even if
        // the request fails.
        mUserInfoModel.setNickname(name);
        mUserInfoModel.setAvatar(mAvatar);
        mUserInfoModel.setGender(mGender);

        IAuthService mIAuthService = RetrofitTUtils.getRetrofit().create(IAuthService.class);

        // build() yields the String passed as the params argument of modifyUserInfoNoLogin.
        RequestComponent builder=  RequestComponent.init()
                .put("nickname",name)
                .put("avatar",avatar)
                .put("gender",gender)
                .put("phone",phone)
                .put("email",email)
                .put("address",address);

        String params=builder.build();

        // The uid becomes a string by concatenation, and the token is passed twice, once prefixed
        // with "Bearer " and once plain. The work runs on the io scheduler, and results arrive on
        // the main thread, so the toasts and navigation below run on the UI thread.
        mIAuthService.modifyUserInfoNoLogin(mUserInfoModel.getUid()+"","Bearer "+mUserInfoModel.getToken(),params,mUserInfoModel.getToken())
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
                        e.printStackTrace();
                        ToastUtils.showMessage(getActivity(), "错误请重试", false);
                    }

                    @Override
                    public void onNext(BaseModel<UserInfoModel> CUserInfoCodeResponseModel) {
                        if (CUserInfoCodeResponseModel != null) {
                            if (CUserInfoCodeResponseModel.getCode() == 0) {
                                // An empty phone in the returned user routes to the bind-phone
                                // page with MainActivity.PAGE_ID, and the user is not saved here.
                                if(TextUtils.isEmpty(CUserInfoCodeResponseModel.getResult().getPhone())){
                                    PageRouter.getPageRouter().goBindPhone(getActivity(), MainActivity.PAGE_ID, CUserInfoCodeResponseModel.getResult(), null);
                                }else{
                                    // Otherwise the user is saved, MainActivity starts, and the
                                    // host finishes if the fragment is still added. The posted
                                    // LoginEvent also reaches this fragment's onLogin while it is
                                    // still registered.
                                    UserComponents.saveUser(CUserInfoCodeResponseModel.getResult());

                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    if (isAdded()) {
                                        getActivity().finish();
                                    }
                                    EventBus.getDefault().post(new UserInfoCompleteEvent());
                                    EventBus.getDefault().post(new LoginEvent());
                                }
                            } else {
                                // Code 210011 shows a toast and then calls UserComponents.logout;
                                // any other non-zero code shows the server's message.
                                if (CUserInfoCodeResponseModel.getCode()==210011) {
                                    ToastUtils.showMessage(getActivity(),"您的帐号在另一台设备上登录了", false);
                                    UserComponents.logout(getActivity());
                                }else {
                                    ToastUtils.showMessage(getActivity(), CUserInfoCodeResponseModel.getMessage(), false);
                                }
                            }
                        } else {
                            // A null body falls to a generic retry toast.
                            ToastUtils.showMessage(getActivity(), "登录错误-null,请重试", false);
                        }

                    }
                });

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the upload callback's messages are handled there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 loads mAvatarUrl through Glide with GlideCircleTransform2 into the
                // avatar view; other codes are ignored.
                case 1:

                    Glide.with(PerfectUserInfoFragment.this).
                            load(mAvatarUrl).transform(new GlideCircleTransform2(getActivity(), 2, PerfectUserInfoFragment.this.getResources().getColor(R.color.color4))).
                            into(mIv_Avatar);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs on the main thread for any LoginEvent, including the one save() posts, and closes the
     * host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // This guards against an event that arrives after the fragment has been detached.
        if ((getActivity() != null)) {
            if(isAdded()){
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView means events still arrive while the
        // view is gone; it pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10003 matches the request in onClick; a grant opens the same picker as the
        // already-granted path there, so the user does not need to tap again.
        switch (requestCode) {
            case 10003:
                // Empty grantResults, as with an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1001);
                } else {
                    Toast.makeText(getActivity(), "选择图片权限被拒绝,无法选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
