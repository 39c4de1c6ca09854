// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the token of the account
// that Platform.showUser signed in with.
package cn.sharesdk.framework;

public class PlatformDb {
    String token;

    public String getToken() {
        return token;
    }
}
