/*
 * parserIntent fills the public fields from the data URI's query parameters and sets
 * isFromOtherApp, but only when the URI's scheme equals SCHEME_TXIM.
 */
package com.synero.strongim.login;

import android.content.Intent;
import android.net.Uri;

/**
 * 解析其他应用通过 istrong.nbyxt 协议传入的登录数据
 */
public class LoginAuthBusiness {

    private static final String SCHEME_TXIM = "istrong.nbyxt";

    public String username, password, orgId, appId;

    public boolean isFromOtherApp;

    public void parserIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // A null intent, missing data or any other scheme leaves every field untouched, so a
        // reused instance keeps its earlier values; a parameter missing from the URI becomes null.
        if (null != uri && SCHEME_TXIM.equals(uri.getScheme())) {
            isFromOtherApp = true;
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            orgId = uri.getQueryParameter("orgId");
            appId = uri.getQueryParameter("appId");
        }
    }
}
