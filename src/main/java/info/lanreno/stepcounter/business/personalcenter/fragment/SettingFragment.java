/*
 * Lets a logged-in user edit a profile (nickname, phone, email, region, gender and avatar) and
 * save it to the server. onActivityCreated registers for EventBus logout events, then init() fills
 * the fields from the stored user. Clicks open the photo picker, the phone or region screens, or
 * validate the form and call save(). A picked photo's path is resolved in onActivityResult.
 * UploadImageTask then compresses it to a cache file and upLoadFile posts it as a multipart form;
 * on success it sets mAvatar and mAvatarUrl and signals mHandler to redraw. save() sends the edit
 * boxes, mGender and mAvatar through Retrofit and RxJava, and stores the returned user on success.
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import info.lanreno.common.view.NetImageView;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.LocationActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.ModifyPhoneActivity;
import info.lanreno.stepcounter.components.GlideCircleTransform2;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UploadImageModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.LogoutEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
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
 * 设置个人信息
 */
public class SettingFragment extends Fragment {

    /**
     * ButterKnife assigns these views when bind runs in onCreateView, so they are null before that
     * call.
     */
    @BindView(R.id.setting_fragment_name)
    EditText mTv_Name;//昵称
    @BindView(R.id.setting_fragment_phone)
    EditText mTv_Phone;//手机号码
    @BindView(R.id.setting_fragment_email)
    EditText mTv_Mail;//邮箱
    @BindView(R.id.setting_fragment_location)
    EditText mTv_Location;//所在地区
    @BindView(R.id.personal_center_fragment_avatar)
    NetImageView mIv_Avatar;//头像
    @BindView(R.id.setting_fragment_sex_layout_man)
    RadioButton mRB_Man;
    @BindView(R.id.setting_fragment_sex_layout_woman)
    RadioButton mRB_Woman;
    @BindView(R.id.setting_fragment_sex_layout)
    RadioGroup mRG_Sex;
    View mRoot;
    /**
     * Set only by the radio group listener in init(): the man button gives 1 and the woman button
     * gives 2. If neither is ever checked it stays 0, and save() then sends "0".
     */
    private int mGender;//1男 2 nv
    /**
     * mAvatar starts as the stored user's avatar in init(), and a successful upload replaces it
     * with the uploaded image's name. mAvatarUrl is set only by a successful upload.
     */
    String mAvatar, mAvatarUrl;
    /**
     * Upload results arrive on an OkHttp background thread, so they post message 1 here and the
     * avatar view is updated on the thread that created this handler (the UI thread). mAvatarUrl
     * holds the URL to display, while mAvatar holds the name that save() sends to the server.
     */
    public Handler mHandler = new Handler() {
        // Only what == 1 is acted on; any other message is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        Glide.with(SettingFragment.this).load(mAvatarUrl).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                    } catch (Exception e) {
                        // A failed load is reported to the crash reporter and printed instead of
                        // being thrown on the UI thread.
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                    break;

            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching (false), because the fragment manager adds the returned root
        // itself. bind must follow, since it looks the ids up inside mRoot.
        mRoot = inflater.inflate(R.layout.setting_fragment, container, false);
        //绑定ButterKnife
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards repeat
        // calls. init() runs here because the views are already bound by this point.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @OnClick({R.id.personal_center_fragment_avatar, R.id.setting_fragment_back, R.id.setting_fragment_phone_code_btn,
            R.id.setting_fragment_location, R.id.setting_fragment_btn, R.id.setting_fragment_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_fragment_avatar://点击头像
                // Without the write-storage permission, the request is made with code 10003 and
                // this click ends. The picker opens only on a later tap, once the permission has
                // been granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");//选择图片
                // Request code 1001 is matched in onActivityResult to resolve and upload the
                // picked image.
                startActivityForResult(intent, 1001);
                break;
            case R.id.setting_fragment_back://点击返回
                getActivity().finish();
                break;
            case R.id.setting_fragment_phone_code_btn://点击手机号
                Intent phoneIntent = new Intent(getActivity(), ModifyPhoneActivity.class);
                // A 1002 result returns the new number in the "Phone" extra.
                startActivityForResult(phoneIntent, 1002);
                break;
            case R.id.setting_fragment_location://点击所在地区
                Intent locationIntent = new Intent(getActivity(), LocationActivity.class);
                // A 1003 result returns the region text in the "location" extra.
                startActivityForResult(locationIntent, 1003);
                break;
            case R.id.setting_fragment_btn:
                //保存
                if(TextUtils.isEmpty(mTv_Name.getText().toString())){
                    ToastUtils.showMessage(getActivity(), "昵称不能为空", false);
                    return;
                }
                if (!TextUtils.isEmpty(mTv_Phone.getText().toString())&&mTv_Phone.getText().toString().length() != 11) {
                    ToastUtils.showMessage(getActivity(), "手机号格式不正确", false);
                    return;
                }
                save();
                break;
            case R.id.setting_fragment_logout://退出登录
                // The current activity is not finished here directly. It closes only if a
                // LogoutEvent reaches LogoutEventBus.
                UserComponents.logout();
                Intent finishIntent = new Intent(getActivity(), CommonActivity.class);
                finishIntent.putExtra("FlagType", 4);
                startActivity(finishIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//相册回调
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri selectedImage = data.getData();
            String filePath = null;
            if (selectedImage == null) {
                return;
            }

            // A path with a dot after its first character, such as "/storage/pics/a.jpg", is used
            // as the file path. One without a dot, such as "/external/images/media/42", is looked
            // up in MediaStore's DATA column instead. A dot at index 0 does not count.
            if (selectedImage.getPath().indexOf(".") > 0) {
                filePath = selectedImage.getPath();
            } else {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                // The cursor starts before the first row, so it has to be moved before getString
                // can read the path. A cursor with no row or no DATA column gives no path.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {//必须进行向下滑动
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // With no resolved path the method returns silently, with no upload and no message.
            if (filePath == null) {
                return;
            }

            // Compression and upload start off the UI thread. The avatar view changes later, only
            // when mHandler receives message 1.
            UploadImageTask uploadImageTask = new UploadImageTask(filePath);
            uploadImageTask.execute();
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            mTv_Phone.setText(data.getStringExtra("Phone"));
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK && data != null) {
            mTv_Location.setText(data.getStringExtra("location"));
        }
    }

    private void init() {
        // The listener is attached before the check() calls below, so checking the stored gender
        // fires it; that sets mGender and the icons. A stored gender other than "1" or "2" checks
        // nothing and leaves mGender at 0.
        mRG_Sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.setting_fragment_sex_layout_man:
                        // The man button carries its icon on the left and the woman button on the
                        // right. Each case swaps one button to its selected icon and the other to
                        // its unselected icon. setCompoundDrawables draws with the bounds already
                        // set on each drawable.
                        Drawable drawable_man_s = getResources().getDrawable(R.drawable.icon_man_selected);
                        drawable_man_s.setBounds(0, 0, drawable_man_s.getMinimumWidth(), drawable_man_s.getMinimumHeight()); //这一步必须要做,否则不会显示.
                        mRB_Man.setCompoundDrawables(drawable_man_s, null, null, null);  //设置左图标

                        Drawable drawable_wo_nor = getResources().getDrawable(R.drawable.icon_woman_unselected);
                        drawable_wo_nor.setBounds(0, 0, drawable_wo_nor.getMinimumWidth(), drawable_wo_nor.getMinimumHeight()); //这一步必须要做,否则不会显示.
                        mRB_Woman.setCompoundDrawables(null, null, drawable_wo_nor, null);  //设置右图标
                        mGender = 1;
                        break;
                    case R.id.setting_fragment_sex_layout_woman:
                        Drawable drawable_man_nor = getResources().getDrawable(R.drawable.icon_man_unselected);
                        drawable_man_nor.setBounds(0, 0, drawable_man_nor.getMinimumWidth(), drawable_man_nor.getMinimumHeight()); //这一步必须要做,否则不会显示.
                        mRB_Man.setCompoundDrawables(drawable_man_nor, null, null, null);  //设置左图标

                        Drawable drawable_wo_s = getResources().getDrawable(R.drawable.icon_woman_selected);
                        drawable_wo_s.setBounds(0, 0, drawable_wo_s.getMinimumWidth(), drawable_wo_s.getMinimumHeight()); //这一步必须要做,否则不会显示.
                        mRB_Woman.setCompoundDrawables(null, null, drawable_wo_s, null);  //设置右图标
                        mGender = 2;
                        break;
                }
            }
        });
        //获取个人信息
        if (UserComponents.isLogin()) {
            if ("1".equals(UserComponents.getUserInfo().getGender())) {
                mRG_Sex.check(R.id.setting_fragment_sex_layout_man);
            } else if ("2".equals(UserComponents.getUserInfo().getGender())) {
                mRG_Sex.check(R.id.setting_fragment_sex_layout_woman);
            }
            // The edit box holds the whole stored nickname, since save() sends back what it holds.
            mTv_Name.setText(UserComponents.getUserInfo().getNickname());
            mTv_Phone.setText(UserComponents.getUserInfo().getPhone());
            mTv_Mail.setText(UserComponents.getUserInfo().getEmail());
            mTv_Location.setText(UserComponents.getUserInfo().getAddress());
            // A stored avatar is kept in mAvatar so that save() sends it back unchanged unless an
            // upload replaces it. If loading throws, or there is no avatar, a default image for
            // the stored gender is shown instead. An unknown gender leaves the view as laid out.
            if (!TextUtils.isEmpty(UserComponents.getUserInfo().getAvatar())) {
                mAvatar = UserComponents.getUserInfo().getAvatar();
                try {
                    Glide.with(this).load(UserComponents.getUserInfo().getAvatar()).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    if ("1".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_mem)).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                    } else if ("2".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_womem)).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                    }
                    e.printStackTrace();
                }
            } else {
                if ("1".equals(UserComponents.getUserInfo().getGender())) {
                    Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_mem)).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                } else if ("2".equals(UserComponents.getUserInfo().getGender())) {
                    Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_womem)).transform(new GlideCircleTransform2(getActivity(), 2, getResources().getColor(R.color.color4))).into(mIv_Avatar);
                }
            }
        }
    }

    /**
     * 保存个人信息
     */
    private void save() {
        // The login state is checked again here because save() reads the user's uid and token
        // below.
        if (!UserComponents.isLogin()) {
            //未登录提示登录
            ToastUtils.showMessage(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
            return;
        }
        String nickname = mTv_Name.getText().toString();
        String avatar = mAvatar;
        // Concatenation turns the int into text, so 1 becomes "1" and an unset 0 becomes "0".
        String gender = mGender + "";
        String phone = mTv_Phone.getText().toString();
        String email = mTv_Mail.getText().toString();
        String address = mTv_Location.getText().toString();
        // A new service proxy is created from the shared Retrofit instance on each save.
        final IAuthService mIAuthService = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        String data = RequestComponent.init()
                .put("nickname", nickname)
                .put("avatar", avatar)
                .put("gender", gender)
                .put("phone", phone)
                .put("email", email)
                .put("address", address)
                .build();
        final Subscriber<BaseModel<UserInfoModel>> subscriber = new Subscriber<BaseModel<UserInfoModel>>() {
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
            public void onNext(BaseModel<UserInfoModel> codeResponseModel) {
                // A null response shows an error message and changes nothing stored.
                if (codeResponseModel != null) {
                    if (codeResponseModel.getCode() == 0) {
                        // On code 0 the stored user is replaced by the server's result. The
                        // activity is finished only while the fragment is still added, because
                        // getActivity() returns null after the fragment is detached.
                        UserComponents.saveUser(codeResponseModel.getResult());
                        ToastUtils.showMessage(getActivity(), "修改成功", true);
                        if (isAdded()) {
                            getActivity().finish();
                        }
                    } else if (codeResponseModel.getCode() == 210011) {
                        ToastUtils.showMessage(getActivity(), "您的帐号在另一台设备上登录了", false);
                        UserComponents.logout(getActivity());
                    } else {
                        ToastUtils.showMessage(getActivity(), codeResponseModel.getMessage(), false);
                    }

                } else {
                    ToastUtils.showMessage(getActivity(), "登录错误-null,请重试", false);
                }
            }
        };
        // The uid is turned into a string and the token is sent with a "Bearer " prefix. The
        // request runs on the io scheduler, and results come back on the main thread, so the
        // toasts and finish() run on the UI thread.
        mIAuthService.modifyUserInfo(UserComponents.getUserInfo().getUid() + "",
                "Bearer " + UserComponents.getUserInfo().getToken(), data).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 上传图片
     */
    public void upLoadFile(HashMap<String, Object> paramsMap, final RequestCallback<UploadImageModel> requestCallback) {
        try {

            String requestUrl = String.format(Constant.host("https://upload-server.example/") + "v1/posts/upload");

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            Iterator iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object object = paramsMap.get(key);
                if (!(object instanceof File)) {
                    builder.addFormDataPart(key, object.toString());
                } else {
                    File file = (File) object;
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                }
            }
            RequestBody requestBody = builder.build();
            Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
            // A default client is built and then copied with a 50-second write timeout; its other
            // timeouts keep OkHttp's defaults.
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            //设置超时
            OkHttpClient okHttpClient = httpBuilder.build();
            OkHttpClient clone = okHttpClient.newBuilder()
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build();
            Call call = clone.newCall(request);
            call.enqueue(new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure passes the exception's message and the exception itself to
                    // the callback.
                    if (requestCallback != null) {
                        requestCallback.onFailure(e.getMessage(), e);
                    }
                    Log.e("TbsReaderView", e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // With no callback, the response body is only closed, never read.
                    if (requestCallback != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseModel<UploadImageModel>>() {
                        }.getType();
                        // The whole body is read as UTF-8 JSON and parsed into
                        // BaseModel<UploadImageModel>. Only its result is passed to the callback;
                        // an error status, an empty body or an answer without a result fail it.
                        String json = response.body().source().readUtf8();
                        response.close();
                        // The parsed body counts only for a 2xx status. For example, an HTTP 500
                        // answer leaves imageModel null, so onFailure receives the body and an
                        // IOException reading "HTTP 500 " followed by that body. The status code
                        // can still be read after close(), because only the body is released.
                        BaseModel<UploadImageModel> imageModel = response.isSuccessful() ? gson.fromJson(json, type) : null;
                        if (imageModel == null || imageModel.getResult() == null) {
                            requestCallback.onFailure(json, new IOException("HTTP " + response.code() + " " + json));
                        } else {
                            requestCallback.onSuccess(imageModel.getResult());
                        }
                    } else {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the compression off the UI thread for one picked image path.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, Void> {

        String mFilePath;

        public UploadImageTask(String filePath) {
            mFilePath = filePath;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A random UUID name keeps repeated picks from overwriting an earlier cache file.
            String fileName = UUID.randomUUID().toString() + ".jpg";

            File image = new File(getActivity().getCacheDir() + File.separator + fileName);
            // BitmapUtils writes the compressed copy of the picked image into the cache file, and
            // that copy is what gets uploaded.
            BitmapUtils.compressBitmap(mFilePath, image);

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The image goes up under the form field name "pics".
            hashMap.put("pics", image);
            // upLoadFile only queues the request, so doInBackground returns before the upload
            // ends. The task finishing says nothing about whether the upload succeeded.
            upLoadFile(hashMap, new RequestCallback<UploadImageModel>() {
                @Override
                public void onSuccess(UploadImageModel result) {
                    // This runs on an OkHttp thread, so it only sets the two fields and posts
                    // message 1; mHandler then redraws the avatar on the UI thread. The name goes
                    // into mAvatar for save(), and the URL goes into mAvatarUrl for display.
                    mAvatar = result.getName();
                    mAvatarUrl = result.getUrl();
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(String error, Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "上传头像失败,请重试", false);
                }
            });
            return null;
        }
    }

    /**
     * EventBus delivers this on the main thread. The host activity is finished only while the
     * fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutEventBus(LogoutEvent message) {
        if (isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so no logout events reach this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
