/*
 * Runs two requests through the app's Retrofit client against the stub server: a QQ login whose
 * body RsaRequestComponent builds, then a profile change whose body RequestComponent builds. The
 * login's key exchange is checked by comparing the token stored in SharedPreUtil with the "_key"
 * the server kept for the new user. The server's answers are read back as UserInfoModel.
 */
package info.lanreno.stepcounter.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.SharedPreUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestComponentTest {

    @Test
    public void theServerReadsRsaAndAesRequestsAndTheAppReadsItsAnswers() {
        IAuthService service = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        // toBlocking().first() waits for the single response before getResult is read.
        UserInfoModel user = service.qqLogin(RsaRequestComponent.init().put("appid", "qq-701").build(),
                "圆圆", "", "android-qq").toBlocking().first().getResult();
        assertEquals("圆圆", user.getNickname());
        assertEquals(SharedPreUtil.getNetToken(), StubServer.str(StubServer.start().users.get(user.getUid()), "_key"));

        String data = RequestComponent.init().put("nickname", "方方").put("gender", "2").build();
        // The changed profile is sent with the uid and a "Bearer " authorization built from the
        // login's token; the answer also reports new_user as "false".
        UserInfoModel changed = service.modifyUserInfo(user.getUid(), "Bearer " + user.getToken(), data)
                .toBlocking().first().getResult();
        assertEquals("方方", changed.getNickname());
        assertEquals("false", changed.getNew_user());
    }
}
