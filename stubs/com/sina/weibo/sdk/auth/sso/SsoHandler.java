// Stand-in for the Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler): no Weibo
// sign-in is done here; the app only holds a field of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
