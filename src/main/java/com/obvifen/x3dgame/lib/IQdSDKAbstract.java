/*
 * Defines code constants for login state, pay results and a status named WEBUS, plus a set of SDK
 * hooks that each do nothing or return a fixed value. The class is concrete, so it can be called
 * directly: the lifecycle hooks are empty, the getters return null, login state reads as not
 * logged in and the WEBUS status reads as not ready. A subclass overrides only the methods it
 * needs.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

public class IQdSDKAbstract {
    /**
     * Negative login values are failures, 0 means logged out, and positive values mean success or
     * a login still in progress.
     */
    protected static final int LOGIN_STATE_ERROR = -1;
    protected static final int LOGIN_STATE_UNKNOWN = -2;
    protected static final int LOGIN_STATE_NOT_INIT = -3;

    protected static final int LOGIN_STATE_NOT_LOGIN = 0;
    protected static final int LOGIN_STATE_SUCCESS = 1;
    protected static final int LOGIN_STATE_DOING_LOGIN = 2;
    protected static final int LOGIN_STATE_PENDING = 3;


    protected static final int LOGIN_BUTTON_LEFT = 1;
    protected static final int LOGIN_BUTTON_RIGHT = 2;

    /**
     * Pay errors run from -1 to -8 and share values with the login codes, so a code can only be
     * read together with the call that produced it.
     */
    protected static final int PAY_ERROR = -1;
    protected static final int PAY_ERROR_UNKNOWN = -2;
    protected static final int PAY_ERROR_NOT_INIT = -3;
    protected static final int PAY_ERROR_NOT_LOGIN = -4;
    protected static final int PAY_ERROR_NO_ROLE = -5;
    protected static final int PAY_ERROR_PLATFORM_ERROR = -6;
    protected static final int PAY_ERROR_ORDER_ERROR = -7;
    protected static final int PAY_ERROR_GAME_ERROR = -8;

    /**
     * There is no pay state 0; success starts at 1, matching the login states.
     */
    protected static final int PAY_STATE_SUCCESS = 1;
    protected static final int PAY_STATE_DOING_PAY = 2;
    protected static final int PAY_STATE_PENDING = 3;

    /**
     * Off is 0, on is 1 and not ready is 2; the base getter always reports 2.
     */
    protected static final int WEBUS_NOT_READY = 2;
    protected static final int WEBUS_ON = 1;
    protected static final int WEBUS_OFF = 0;



    /**
     * 初始化SDK(SDK级别)
     */
    public void _Qdinit(final Activity activity) {

    }

    /**
     * SDK显示某个悬浮对话框
     *
     * @param pTitle
     * @param pMessage
     */
    public void _QdshowDialog(final String pTitle, final String pMessage) {

    }


    public int _QdgetWebusStatus() {
        return WEBUS_NOT_READY;
    }


    /**
     * 监听Activity生命周期
     */
    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    public void _QdonStop() {
    }

    public void _QdonDestory() {
    }

    public void _QdonStart() {
    }

    public void _QdonBackPressed() {
    }

    public void _QdonRestart() {
    }


    public void _QdonNewIntent(Intent intent) {
    }


    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void _QdplayAnimation() {

    }


    /**
     * The base version never runs pDoQuitAction, so a caller that relies on it to quit gets no
     * action unless a subclass runs it.
     */
    public void _QddoSdkQuit(Runnable pDoQuitAction) {
    }

    public boolean _QdisSdkQuit() {
        return false;
    }

    /**
     * Ignores userId and reports every user as not logged in.
     */
    public int _QdgetLoginState(String userId) {
        return LOGIN_STATE_NOT_LOGIN;

    }

    /**
     * Returns null here, so callers need a null check unless a subclass overrides it.
     */
    public String _QdgetPlatformAppId() {
        return null;
    }

    public String _QdgetChannelId() {
        return null;
    }

    /**
     * 显示登录界面
     */
    public void _QdopenLogin() {
    }

    /**
     * 调用sdk接口执行登录
     */
    public void _Qdlogin(String gameUserId, String serverId, String extData, Object obj) {

    }

    public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
                           String platformUserId, String platformUserName, String serverName, String moneyName,
                           float exchange, String roleName, String extra, String ext1, String ext2, String ext3) {

    }

    public void _QdopenYYBLogin(int type) {
    }

    public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId,
                               String platformUserName, String serverName, String roleName, int roleLevel, String extraInfo) {
    }

    public void _QdCallSdkFuncFromLua(int key, String arg, int callback) {
    }


    /**
     * 打开用户中心
     */
    public void _QdopenUserPanel() {
    }


    public void _Qdlogout(String userId) {

    }

    public void _Qdexit() {

    }


    public String _QdgetError(String channel) {
        return null;
    }

    public void _QdSendStatistic(int type, String statisticStr) {
    }

}
