/*
 * Keeps the signed-in user as the single UserInfoModel row in the LitePal database, with a static
 * copy in mUserInfoModel that is refreshed on each read and replaced on save. Saving and logging
 * out take the write lock, rewrite the stored data, then post EventBus events while the lock is
 * still held. Because the lock is reentrant, a subscriber running on the posting thread can call
 * back into getUserInfo without blocking.
 */
package info.lanreno.stepcounter.components;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.model.DayLogData;
import info.lanreno.stepcounter.model.EachDayStepsModel;
import info.lanreno.stepcounter.model.StepMilestoneModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.model.event.LoginEvent;
import info.lanreno.stepcounter.model.event.LogoutEvent;
import info.lanreno.stepcounter.requests.RetrofitTUtils;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class UserComponents {
    private static ReadWriteLock mLock = new ReentrantReadWriteLock();
    /**
     * Holds the last user read or saved; saveUser takes missing tokens from it, so it is only as
     * fresh as the last getUserInfo or saveUser call.
     */
    static UserInfoModel mUserInfoModel;

    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    /**
     * Reads the first stored row on every call instead of returning the cached copy, and takes the
     * write lock because it also overwrites that cache.
     */
    public static UserInfoModel getUserInfo() {
        UserInfoModel userInfoModel;
        mLock.writeLock().lock();
        try {
            mUserInfoModel = userInfoModel = DataSupport.findFirst(UserInfoModel.class);
        } finally {
            mLock.writeLock().unlock();
        }
        return userInfoModel;
    }

    public static UserInfoModel saveUser(UserInfoModel userInfoModel) {
        RetrofitTUtils.reset();
        mLock.writeLock().lock();
        try {
            // Clearing the table first leaves this user as the only row, so a later findFirst
            // returns it.
            DataSupport.deleteAll(UserInfoModel.class);
            // 新数据没有 token 时沿用当前用户的 token
            if (TextUtils.isEmpty(userInfoModel.getToken())) {
                if (mUserInfoModel != null && !TextUtils.isEmpty(mUserInfoModel.getToken())) {
                    userInfoModel.setToken(mUserInfoModel.getToken());
                }
            }
            if (TextUtils.isEmpty(userInfoModel.getLogin_token())) {
                if (mUserInfoModel != null && !TextUtils.isEmpty(mUserInfoModel.getLogin_token())) {
                    userInfoModel.setLogin_token(mUserInfoModel.getLogin_token());
                }
            }
            mUserInfoModel = userInfoModel;
            mUserInfoModel.save();
            // Both events are posted after the save, so listeners reading the database see the new
            // row.
            EventBus.getDefault().post(userInfoModel);
            EventBus.getDefault().post(new LoginEvent());

            return userInfoModel;
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public static void logout() {
        mLock.writeLock().lock();
        // The cache is cleared before the deletes, so it is empty even if a delete fails and some
        // rows remain.
        mUserInfoModel = null;
        try {
            DataSupport.deleteAll(UserInfoModel.class);
            DataSupport.deleteAll(DayLogData.class);
            DataSupport.deleteAll(StepMilestoneModel.class);
            DataSupport.deleteAll(EachDayStepsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LogoutEvent());
        mLock.writeLock().unlock();
    }

    /**
     * 登出并打开 CommonActivity
     */
    public static void logout(Context context) {
        mLock.writeLock().lock();
        mUserInfoModel = null;
        try {
            DataSupport.deleteAll(UserInfoModel.class);
            DataSupport.deleteAll(DayLogData.class);
            DataSupport.deleteAll(StepMilestoneModel.class);
            DataSupport.deleteAll(EachDayStepsModel.class);
            // A null context skips only the screen launch; the data is still cleared and
            // LogoutEvent is still posted.
            if (context != null) {
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("FlagType", 4);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LogoutEvent());
        mLock.writeLock().unlock();
    }


}
