package standin;

import android.content.Context;

import com.synero.strongim.login.LoginBusiness;
import com.synero.strongim.login.LoginConfig;
import com.synero.strongim.login.TLSAccountLoginService;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.SDKInitBusiness;
import com.tencent.qcloud.tlslibrary.service.TLSService;

import org.robolectric.RuntimeEnvironment;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/** Users of the stand-in cloud for screen tests, logged in to the IM stand-in as the login chain leaves them. */
public final class ImUsers {
    /** the fixed TLS password the login chain signs in with */
    public static final String TLS_PASSWORD = TLSAccountLoginService.TLS_PASSWORD;

    private ImUsers() {
    }

    /** Registers a user (TLS account, backend, IM nick, male); answers the IM identifier. */
    public static String register(String phone, String nick) throws Exception {
        Cloud.get().createAccount(phone).tlsPassword = TLS_PASSWORD;
        Backend.get().register(Cloud.identifierOf(phone), Backend.md5("abc12345"), ImCloud.MALE, nick);
        return Cloud.identifierOf(phone);
    }

    /** Starts the cloud, registers me and friends (phone, nick pairs), makes them my friends and logs me in. */
    public static String loginWithFriends(String phone, String nick, String... friends) throws Exception {
        CloudSupport.start();
        String me = register(phone, nick);
        for (int i = 0; i < friends.length; i += 2) {
            ImCloud.get().makeFriends(me, register(friends[i], friends[i + 1]));
        }
        login(phone);
        return me;
    }

    /** SDK init, TLS password login, IM login with the signature, own profile saved; waits for each. */
    public static void login(String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SDKInitBusiness.getInstance().init(app);
        MessageEvent.getInstance();
        RefreshEvent.getInstance();
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        final String[] id = new String[1];
        TLSService.getInstance().TLSPwdLogin(Cloud.identifierOf(phone), TLS_PASSWORD, new TLSPwdLoginListener() {
            public void OnPwdLoginSuccess(TLSUserInfo userInfo) {
                id[0] = TLSService.getInstance().getLastUserIdentifier();
            }

            public void OnPwdLoginReaskImgcodeSuccess(byte[] picData) {
            }

            public void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo) {
            }

            public void OnPwdLoginFail(TLSErrInfo errInfo) {
                throw new AssertionError(errInfo.Msg);
            }

            public void OnPwdLoginTimeout(TLSErrInfo errInfo) {
                throw new AssertionError(errInfo.Msg);
            }
        });
        CloudSupport.waitFor(() -> id[0] != null);
        UserInfo.getInstance().setId(id[0]);
        UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id[0]));
        final boolean[] done = {false};
        LoginBusiness.loginIm(id[0], UserInfo.getInstance().getUserSig(), new TIMCallBack() {
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }

            public void onSuccess() {
                done[0] = true;
            }
        });
        CloudSupport.waitFor(() -> done[0]);
        LoginConfig.login();
        CloudSupport.waitFor(() -> UserInfo.getInstance().getNicName() != null);
    }
}
