/*
 * Sends seller-account requests to a remote HTTP API through xUtils HttpUtils and reports each
 * outcome to a caller's Android Handler as a Message. A typical request method fills
 * RequestParams, sends asynchronously, and keeps the raw body in a static String field in
 * onSuccess. It then starts a new Thread that parses the JSON "data" object, maps data.code to
 * Message.what (100 when code is absent or null) and sends a Bundle. The parse helpers turn
 * particular responses into Bundles. parseMsgJSONObjectSucceed also stores messages through the
 * MessageInfoDBManager that only the constructor assigns, so an instance must exist before that
 * path runs.
 */
package cn.quasavex.xiaodianone.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.quasavex.xiaodianone.db.MessageInfoDBManager;
import cn.quasavex.xiaodianone.model.MessageInfo;
import cn.quasavex.xiaodianone.model.PersonalInfo;
import cn.quasavex.xiaodianone.model.RegisterInfo;
import cn.quasavex.xiaodianone.model.Root;
import cn.quasavex.xiaodianone.util.MD5Util;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求管理类
 */
public class HttpRequestManager {

    /**
     * Instance handed out by getInstance. It is built on the first call, and after that the
     * Context passed to later calls is ignored.
     */
    private static HttpRequestManager httpRequestManager = null;

    /**
     * Database manager used by saveMessageInfo. Only the constructor assigns it, so it stays null
     * until getInstance or the constructor has run at least once.
     */
    private static MessageInfoDBManager messageInfoDBManager;

    /**
     * Static even though the constructor writes it through this. It holds the Context from the
     * most recent construction, shared by every instance.
     */
    private static Context mhttpContext;

    /**
     * Public, so code can build more instances besides the singleton. Each construction overwrites
     * both static fields above with the new Context and the manager obtained from it.
     */
    public HttpRequestManager(Context mContext) {
        this.mhttpContext = mContext;
        messageInfoDBManager = MessageInfoDBManager.getInstance(mhttpContext);
    }

    /**
     *
     * 单例模式，返回httpRequestManager实例
     *
     * @param mContext
     *            上下文
     * @return httpRequestManager实例
     */
    public static HttpRequestManager getInstance(Context mContext) {

        // Lazy creation: the first Context passed in is the one the singleton keeps. Later calls
        // return the same object whatever Context they pass.
        if (httpRequestManager == null) {
            httpRequestManager = new HttpRequestManager(mContext);
        }
        return httpRequestManager;
    }


    /**
     * 用户登录
     * @param handler 调用该方法的上下文
     * @param loginPhoneNumber 登陆手机号
     * @param loginPassword 手机密码
     */
    static String login_result;
    /**
     * Posts the phone number and password as the form fields username and password. On a JSON
     * reply, code 0 sends what 0 with the parsed profile Bundle, code 1 sends what 1 with the
     * server's msg, and code 3 sends what 3 with no data. Any other code, including the 100 used
     * when code is missing, sends nothing. Unparseable JSON reaches the handler through
     * sendFailure as what 1, and an HTTP failure is only logged.
     */
    public static void login(final Handler handler, String loginPhoneNumber, String loginPassword) {
        // A new HttpUtils is built for every call, so requests share no client state.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", loginPhoneNumber);
        params.addBodyParameter("password", loginPassword);

        // The service query parameter picks the server operation. Every request in this class
        // except qrcode uses this same path and varies only that parameter.
        String url = "http://www.store.example/api1/Public/demo/?service=User.login";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The body goes into a static field that the thread below reads back, rather than
                // into a local. The thread therefore parses whatever login response was stored
                // most recently when it runs.
                login_result = responseInfo.result;

                // Parsing runs on a fresh thread. Handler.sendMessage then delivers the result on
                // the Handler's own Looper, so the caller's handleMessage runs there and not on
                // this thread.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            Message message = new Message();
                            JSONObject root = new JSONObject(login_result);

                            // 100 is the fallback when data has no code or a JSON null code. For
                            // login that value matches no case and falls to default, so the caller
                            // is sent nothing.
                            int code = 100;

                            // isNull is true both for a missing key and for an explicit null.
                            // getJSONObject("data") throws JSONException if data is missing or not
                            // an object, which jumps to the catch below.
                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }
                            switch (code) {

                                case 0:
                                    // The helper re-parses the serialized root and returns null if
                                    // any profile field is missing or unreadable. setData(null)
                                    // then leaves the message without data, and the handler's
                                    // getData returns an empty Bundle.
                                    Bundle bundle = parseLoginJSONObjectSucceed(root.toString());
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                                case 1:

                                    // Code 1 passes the server's own text through under "msg". If
                                    // data has no msg, getString throws and the catch reports the
                                    // generic failure instead.
                                    bundle = new Bundle();
                                    String msg = root.getJSONObject("data").getString("msg");
                                    bundle.putString("msg", msg);
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                                case 3:
                                    // Code 3 carries no Bundle, so the caller only sees what equal
                                    // to 3.
                                    message.what = 3;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON, data is missing, or a case above
                            // reads a missing key. The caller then gets what 1 with a fixed text,
                            // the same what used for code 1, so only msg tells the two apart.
                            e.printStackTrace();
                            sendFailure(handler, 1, "服务器无响应！");
                        }

                    }
                }.start();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network and HTTP failures are only logged here, so no Message of any kind
                // follows for this login request.
                LogUtils.e("这次的请求 响应异常:error---" + error + " || msg---" + msg+"login");

            }
        });

    }

    /**
     * Tells the caller's handler, if it still has one, that a request failed, with the text to
     * show under "msg".
     */
    private static void sendFailure(Handler handler, int what, String msg) {
        // A null handler is skipped silently. obtainMessage binds the message to this handler and
        // sets its what in one step.
        if (handler !=null) {
            Message message = handler.obtainMessage(what);
            // getData creates an empty Bundle when the message has none, so the text is stored
            // without a setData call.
            message.getData().putString("msg", msg);
            handler.sendMessage(message);
        }
    }

    /**
     * 解析 用户登录请求成功解析
     * @param loginJsonData 请求json
     * @return 解析包
     */
    public static Bundle parseLoginJSONObjectSucceed(String loginJsonData) {

        // Expects the whole login response and reads data.info. Each getInt and getString throws
        // when its key is absent, and the broad catch turns any such failure into a null return,
        // so one missing field drops the whole profile.
        JSONObject root = null;
        try {
            root = new JSONObject(loginJsonData);
            JSONObject data = root.getJSONObject("data");

            JSONObject info = data.getJSONObject("info");
            Bundle bundle = new Bundle();
            // getInt also accepts a numeric string, so an id sent as "42" is stored as the int 42.
            // A non-numeric value throws, and the method returns null.
            bundle.putInt("id", info.getInt("id"));
            bundle.putString("seller_name", info.getString("seller_name"));
            bundle.putString("shop_name", info.getString("shop_name"));
            bundle.putString("mobile", info.getString("mobile"));
            // The username key is filled from shop_name, the same value already stored under
            // shop_name above.
            bundle.putString("username", info.getString("shop_name"));
            bundle.putString("true_name", info.getString("true_name"));
            bundle.putString("phone", info.getString("phone"));
            bundle.putString("allbalance", info.getString("allbalance"));
            bundle.putString("balance", info.getString("balance"));
            bundle.putString("email", info.getString("email"));
            bundle.putString("address", info.getString("address"));
            bundle.putString("welcome_title", info.getString("welcome_title"));
            bundle.putString("welcome_remark", info.getString("welcome_remark"));
            bundle.putString("welcome_photo", info.getString("welcome_photo"));
            bundle.putString("password", info.getString("password"));
            bundle.putString("logo", info.getString("logo"));
            bundle.putString("create_time", info.getString("create_time"));
            bundle.putString("nickname", info.getString("nickname"));
            bundle.putString("sex", info.getString("sex"));
            bundle.putString("idcard", info.getString("idcard"));
            bundle.putString("tag", info.getString("tag"));
            bundle.putString("alias", info.getString("alias"));

            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only reached after the catch, so a null result always means a parse failure.
        return null;

    }

    /**
     * 修改密码
     * @param handler 上下文
     * @param uid 登录id
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    static String changePwd;
    /**
     * Posts id, opwd and pwd exactly as given, with no hashing here, unlike register. Code 0 maps
     * to what 0 with code, info and msg. Code 1 and any unlisted code map to what 1 with msg, and
     * a missing code maps to what 100 with no data. JSON errors and HTTP failures are only logged,
     * so no message reaches the handler in those cases.
     */
    public static void changePassword(final Handler handler,String uid,String oldPassword,String newPassword){

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id",uid);
        params.addBodyParameter("opwd",oldPassword);
        params.addBodyParameter("pwd",newPassword);

        String url = "http://www.store.example/api1/Public/demo/?service=Password.changePassWord";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Kept in its own static field, separate from changePassword1, and read back by
                // the thread below.
                changePwd = responseInfo.result;

                new Thread(){
                    public void run(){

                        Message message = new Message();
                        try {
                            JSONObject root = new JSONObject(changePwd);

                            // data.msg is read before the switch, so a reply whose data lacks msg
                            // goes to the catch even when its code would need no text.
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }


                            switch (code) {


                                case 0:
                                    Bundle bundle = new Bundle();
                                    // code is read again for the Bundle; in this branch it can
                                    // only be 0.
                                    bundle.putInt("code",root.getJSONObject("data").getInt("code"));
                                    bundle.putString("info",root.getJSONObject("data").getString("info"));
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                case 1:

                                    message.what = 1;
                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.setData(bundle);

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 100:

                                    // Code 100 is the fallback set above, so this branch means
                                    // data had no usable code. The message carries no Bundle.
                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                // Any other code is reported as what 1 with the server's msg, the
                                // same shape as code 1.
                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // Parse failures are logged only. Unlike login, no failure message is
                            // sent to the handler.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
            }
        });
    }

    /**
     * 修改密码（无需旧密码）
     * @param handler 上下文
     * @param uid 登录id
     * @param newPassword 新密码
     */
    static String changePwd1;
    /**
     * Same request flow and result mapping as changePassword, but it posts only id and pwd, with
     * no old password, to a different service.
     */
    public static void changePassword1(final Handler handler,String uid,String newPassword){

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id",uid);
        params.addBodyParameter("pwd",newPassword);

        String url = "http://www.store.example/api1/Public/demo/?service=Password.changePassWord1";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Uses its own static field, so a changePassword response arriving at the same
                // time does not replace this one.
                changePwd1 = responseInfo.result;

                new Thread(){
                    public void run(){

                        Message message = new Message();
                        try {
                            JSONObject root = new JSONObject(changePwd1);

                            // As in changePassword, a reply without data.msg lands in the catch
                            // and nothing is sent.
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }

                            switch (code) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code",root.getJSONObject("data").getInt("code"));
                                    bundle.putString("info",root.getJSONObject("data").getString("info"));
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                case 1:

                                    message.what = 1;
                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.setData(bundle);

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // Logged only; the handler gets no message for an unreadable reply.
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---" + error + " || msg---" + msg);
            }
        });

    }

    /**
     * 注册的http请求
     * @param handler 上下文
     * @param info 注册信息
     */
    static String register_result;
    /**
     * Builds the sign-up form from RegisterInfo. userName is always sent empty, the password is
     * hashed with MD5Util.MD5 before sending, and pic is an empty string when no path is set. Code
     * 0 maps to what 0 with code and info, code 1 and unlisted codes to what 1 with msg, and a
     * missing code to what 100. Unreadable JSON and HTTP failures both reach the handler as what 1
     * with a fixed text through sendFailure.
     */
    public static void register(final Handler handler, RegisterInfo info){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();

        params.addBodyParameter("userName", "");

        params.addBodyParameter("cellPhone",info.getCellPhone());

        // Appending an empty string turns the sex value into text, so 1 is posted as "1".
        params.addBodyParameter("sex", info.getSex() + "");

        params.addBodyParameter("from_uid", info.getInviterNumber());

        // Only the hash is posted for this field; the plain password from RegisterInfo is not
        // added to the form.
        params.addBodyParameter("pwd", MD5Util.MD5(info.getPwd()));

        // TextUtils.isEmpty is true for both null and an empty string, so either case is posted as
        // an empty pic field.
        if (TextUtils.isEmpty(info.getPicPath())){
            params.addBodyParameter("pic", "");
        }else {
            params.addBodyParameter("pic", info.getPicPath());
        }

        String url = "http://www.store.example/api1/Public/demo/?service=User.resMemberNew";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Shares this static field with registerwanshan, which stores its own replies here
                // too.
                register_result = responseInfo.result;

                new Thread(){
                    @Override
                    public void run() {


                        Message message = new Message();

                        try {
                            JSONObject dataSourceJsonObj = new JSONObject(register_result);
                            // data.msg must be present even for code 0, because it is read before
                            // the switch. Without it, the catch sends the generic failure.
                            String msg  = dataSourceJsonObj.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!dataSourceJsonObj.getJSONObject("data").isNull("code")) {
                                code = dataSourceJsonObj.getJSONObject("data").getInt("code");
                            }
                            switch (code) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code",dataSourceJsonObj.getJSONObject("data").getInt("code"));
                                    bundle.putString("info",dataSourceJsonObj.getJSONObject("data").getString("info"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                case 1:

                                    message.what = 1;
                                    bundle = new Bundle();
                                    bundle.putString("msg",dataSourceJsonObj.getJSONObject("data").getString("msg"));
                                    message.setData(bundle);

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",dataSourceJsonObj.getJSONObject("data").getString("msg"));
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike most methods here, register tells the caller about unreadable
                            // replies, as what 1 with a fixed text.
                            sendFailure(handler, 1, "服务器无响应！");
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
                // HTTP failures are reported too, again as what 1. Server errors and transport
                // errors share one what value, and only the msg text separates them.
                sendFailure(handler, 1, "网络异常！，请检查网络");
            }
        });
    }

    /**
     * Posts the given id with empty shop_name, email, weixin_code, area, address and group_id
     * fields to the same service register uses. Code 0 is sent as what 0 with code and info, and a
     * missing code as what 100. JSON errors and HTTP failures are only logged.
     */
    public static void registerwanshan(final Handler handler, String info){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();

        // The single String argument is the account id; every other field in this form is sent
        // empty.
        params.addBodyParameter("id", info);
        params.addBodyParameter("shop_name", "");
        params.addBodyParameter("email", "");
        params.addBodyParameter("weixin_code", "");

        params.addBodyParameter("area", "");
        params.addBodyParameter("address", "");

        params.addBodyParameter("group_id", "");
        params.addBodyParameter("address", "");

        String url = "http://www.store.example/api1/Public/demo/?service=User.resMemberNew";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Writes register_result, the field register also uses, so the worker threads of
                // the two methods read the same slot.
                register_result = responseInfo.result;

                new Thread(){
                    @Override
                    public void run() {


                        Message message = new Message();

                        try {
                            JSONObject dataSourceJsonObj = new JSONObject(register_result);
                            String msg  = dataSourceJsonObj.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!dataSourceJsonObj.getJSONObject("data").isNull("code")) {
                                code = dataSourceJsonObj.getJSONObject("data").getInt("code");
                            }
                            switch (code) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code",dataSourceJsonObj.getJSONObject("data").getInt("code"));
                                    bundle.putString("info",dataSourceJsonObj.getJSONObject("data").getString("info"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",dataSourceJsonObj.getJSONObject("data").getString("msg"));
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
            }
        });
    }

    /**
     * 店铺设置提交Post请求
     * @param handler 上下文
     * @param info 店铺设置信息
     * @param photo 欢迎图片，为空时使用店铺设置信息中的图片
     */
    static String shop_save_result;
    /**
     * Sends the shop's welcome settings for the account in info. Each text field falls back to an
     * empty string when null or empty, and welcome_photo prefers the photo argument over info's
     * own photo. Code 0 gives what 0 with only code, a missing code gives what 100, and any other
     * code gives what 1 with msg. JSON errors and HTTP failures are only logged.
     */
    public static void shopsave(final Handler handler, PersonalInfo info, String photo){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // The uid is turned into text by appending an empty string, so a uid of 12 is posted as
        // "12".
        params.addBodyParameter("id",info.getUid()+"");

        // Null and empty both become an empty welcome_topic, so the key is always present in the
        // form.
        if (info.getWelcomeword() != null && !info.getWelcomeword().equals("")) {
            params.addBodyParameter("welcome_topic",info.getWelcomeword());
        } else {
            params.addBodyParameter("welcome_topic", "");
        }

        if (info.getIntro() != null && !info.getIntro().equals("")) {
            params.addBodyParameter("welcome_content", info.getIntro());
        } else {
            params.addBodyParameter("welcome_content", "");
        }

        // Photo choice, traced: a photo of "new.jpg" posts new.jpg. A photo of null or "" with
        // info.getPhoto() returning "old.jpg" posts old.jpg. When both are empty, an empty string
        // is posted.
        if (photo != null && !photo.equals("")) {
            params.addBodyParameter("welcome_photo", photo);
        } else {

            if (info.getPhoto() != null && !info.getPhoto().equals("")) {
                params.addBodyParameter("welcome_photo", info.getPhoto());
            } else {
                params.addBodyParameter("welcome_photo", "");
            }

        }


        String url = "http://www.store.example/api1/Public/demo/?service=User.memberPost1";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Read back by the thread below from this static field rather than from a local.
                shop_save_result = responseInfo.result;

                new Thread(){
                    public void run(){
                        org.json.JSONObject root;
                        Message message = new Message();

                        try {
                            root = new org.json.JSONObject(shop_save_result);
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }


                            switch (code) {


                                case 0:
                                    Bundle bundle = new Bundle();
                                    // The success Bundle holds only the code; no msg or info is
                                    // passed on for code 0.
                                    bundle.putInt("code",root.getJSONObject("data").getInt("code"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // Unreadable replies are logged and dropped, and the handler is not
                            // told.
                            e.printStackTrace();
                        }

                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
            }
        });
    }


    /**
     * 保存个人信息
     * @param handler 上下文
     * @param nickName 昵称
     * @param sex 性别
     * @param path 图片路径
     * @param uid Uid
     */
    static String personal_save_result;
    /**
     * Posts id, nameVal, sex and pic exactly as passed, with no empty-value fallback. Code 0 gives
     * what 0 with code, msg and the server's info under the key "logo". Code 1 gives what 1 with
     * msg, and a missing code gives what 100. A JSON error sends what 1 with no data, and HTTP
     * failures are only logged.
     */
    public static void personalInfosave(final Handler handler, String nickName,String sex,String path,String uid){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id",uid);
        params.addBodyParameter("nameVal",nickName);
        params.addBodyParameter("sex",sex);
        params.addBodyParameter("pic",path);

        String url = "http://www.store.example/api1/Public/demo/?service=User.memberMore";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                personal_save_result = responseInfo.result;

                new Thread(){
                    public void run(){
                        org.json.JSONObject root;
                        Message message = new Message();

                        try {
                            root = new org.json.JSONObject(personal_save_result);
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }


                            switch (code) {


                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code",root.getJSONObject("data").getInt("code"));
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    // The info string from the reply reaches the caller under
                                    // "logo", not under "info".
                                    bundle.putString("logo",root.getJSONObject("data").getString("info"));
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 1:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.setData(bundle);
                                    message.what = 1;

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.setData(bundle);

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures still reach the caller, as what 1 without a Bundle.
                            // The handler's getData then returns an empty Bundle with no msg.
                            message.what = 1;
                            if (handler !=null) {
                                handler.sendMessage(message);
                            }

                        }

                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
            }
        });
    }

    /**
     * 获取手机号判断是否存在
     * @param handler 上下文
     * @param phone 卖家手机号
     */
    public static void phoneNumberIsExist(final Handler handler,String phone){
        // Asks whether an account exists for a phone number. phone must not be null, because
        // equals is called on it. Code 0 gives what 0 with code, msg and, when present,
        // data.info.id under "id". Code 1 also gives what 0, but with no data, and a missing code
        // gives what 100. JSON errors and HTTP failures are only logged.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // An empty phone leaves the form with no parameters, and the request is still sent.
        if(!phone.equals("")){
            params.addBodyParameter("tell",phone);
        }

        String url = "http://www.store.example/api1/Public/demo/?service=User.getUser";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // phoneForUser is the public static field declared at the end of the class; the
                // thread below reads it back.
                phoneForUser = responseInfo.result;

                new Thread(){
                    public void run(){
                        Message message = new Message();

                        try {
                            JSONObject root = new JSONObject(phoneForUser);

                            // As elsewhere, a reply without data.msg goes to the catch and nothing
                            // is sent.
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }

                            switch (code) {


                                case 0:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code",root.getJSONObject("data").getInt("code"));
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    // The id lookup has its own try. A code 0 reply with no info
                                    // object or no id still reaches the caller with code and msg,
                                    // only without "id".
                                    try {
                                        bundle.putString("id",root.getJSONObject("data").getJSONObject("info").getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;


                                case 1:
                                    // Code 1 reuses what 0 but attaches no Bundle. A caller can
                                    // separate it from code 0 only by the absence of "code" and
                                    // "id" in the data.
                                    message.what = 0;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("msg",root.getJSONObject("data").getString("msg"));

                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg);
            }
        });
    }

    /**
     * 获取首页数据个人信息
     * @param handler 上下文
     * @param id 个人id
     */
    static String home_data_result;
    /**
     * Fetches the dashboard figures for an account with a GET that puts id in the query string.
     * Code 0 sends what 0 with the parsed figures after 100 ms, and a missing code sends what 100
     * after 100 ms. Any other code sends what 1 with msg after 1000 ms. JSON errors and HTTP
     * failures are only logged.
     */
    public static void homeData(final Handler handler, String id){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // id is already a String, so appending an empty string leaves it unchanged; a null id
        // would become the text "null".
        params.addQueryStringParameter("id",id+"");
        String url = "http://www.store.example/api1/Public/demo/?service=User.memberTj";

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stored in a static field that the worker thread reads back.
                home_data_result = responseInfo.result;

                new Thread(){
                    public void run(){
                        JSONObject root = null;
                        Message message = new Message();

                        try {
                            root = new JSONObject(home_data_result);
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }


                            switch (code) {
                                case 0:
                                    // parseHomeDataJSONObjectSucceed returns null when any of its
                                    // three fields is missing, and the message is then sent with
                                    // no data.
                                    Bundle bundle = parseHomeDataJSONObjectSucceed(root.toString());
                                    message.what = 0;
                                    message.setData(bundle);
                                    // sendMessageDelayed holds the message for 100 ms, measured on
                                    // the uptime clock from this call.
                                    handler.sendMessageDelayed(message,100);
                                    break;


                                case 100:

                                    message.what = 100;
                                    if (handler !=null) {
                                        handler.sendMessageDelayed(message,100);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:

                                    bundle = new Bundle();
                                    bundle.putString("msg",root.getJSONObject("data").getString("msg"));
                                    message.what = 1;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        // Error replies wait a full second before reaching the
                                        // handler, ten times the delay of the other two branches.
                                        handler.sendMessageDelayed(message,1000);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            // Logged only; no message is sent for an unreadable reply.
                            e.printStackTrace();
                        }

                    }
                }.start();

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---"+error+" || msg---"+msg+"首页部分数据homedata");

            }
        });
    }

    /**
     * 首页部分个人数据请求解析
     * @param homeDataJSONObject 请求结果
     * @return 解析包
     */
    public static Bundle parseHomeDataJSONObjectSucceed(String homeDataJSONObject){

        // Reads new_quest, new_order and sale_value from data.info as strings. getString also
        // turns a JSON number into text, so 5 becomes "5". Any missing key or bad JSON makes the
        // method return null.
        JSONObject root = null;
        try {
            root = new JSONObject(homeDataJSONObject);
            JSONObject data = root.getJSONObject("data");
            JSONObject info = data.getJSONObject("info");
            Bundle bundle = new Bundle();

            bundle.putString("new_quest",info.getString("new_quest"));
            bundle.putString("new_order", info.getString("new_order"));
            bundle.putString("sale_value", info.getString("sale_value"));
            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 首页消息通信模块
     * @param handler 上下文
     * @param id id
     * @param create_time 创建时间
     */
    static String msg_result;
    /**
     * Polls for a seller's messages, posting seller_id, a fixed type of "0" and create_time. Every
     * outcome handled here, including bad JSON and HTTP failure, ends in what 0, so the result
     * shows only in the data: a Bundle with msgUid after a good code 0 reply, and nothing
     * otherwise. handler is used without a null check in each branch, so it must be non-null.
     */
    public static void message(final Handler handler,String id,String create_time){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("seller_id",id);
        params.addBodyParameter("type","0");
        params.addBodyParameter("create_time",create_time);
        String url = "http://www.store.example/api1/Public/demo/?service=User.newsList";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A final local copy is captured for the thread, so parsing does not depend on
                // msg_result, which is still written alongside it.
                final String result = responseInfo.result;
                msg_result = result;

                new Thread(){
                    @Override
                    public void run() {
                        Message message = new Message();
                        JSONObject root;
                        try {
                            root = new JSONObject(result);

                            // data.msg is required here too. Without it, the catch still sends
                            // what 0.
                            String msg  = root.getJSONObject("data").getString("msg");
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }

                            switch (code) {
                                case 0:
                                    // Parsing also saves the messages to the database, on this
                                    // worker thread.
                                    Bundle bundle = parseMsgJSONObjectSucceed(root.toString());

                                    // A null result means parsing or saving failed, and it leaves
                                    // the message without data.
                                    if (bundle!=null) {
                                        message.setData(bundle);
                                    }
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    break;
                                // Any non-zero code, including the 100 fallback, sends what 0 with
                                // no data.
                                default:
                                    message.what = 0;
                                    handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("这次的请求 响应异常:error---" + error + " || msg---" + msg+" =======消息请求异常");
                // Transport failures also end in what 0, sent as an empty message, so the caller
                // gets the same what here as in the other branches.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 解析postMessage请求响应
     * @param msgJSONObj json字符串
     * @return 解析包
     */
    public static Bundle parseMsgJSONObjectSucceed(String msgJSONObj) {

        // Turns data.info, an array of message objects, into MessageInfo items and saves them all
        // at once after the loop. The returned Bundle holds only "msgUid", which each pass
        // overwrites, so it ends as the last item's id: ids 7 then 9 leave "9". An empty array
        // returns an empty Bundle and saves nothing. An error partway through the array returns
        // null, and none of the items are saved.
        JSONObject root;
        List<MessageInfo> msgInfos = new ArrayList<MessageInfo>();

        Bundle bundle = new Bundle();
        try {

            root = new JSONObject(msgJSONObj);
            JSONObject arrayObj = root.getJSONObject("data");



            JSONArray msgArray = arrayObj.getJSONArray("info");

            for (int i = 0; i < msgArray.length(); i++) {

                MessageInfo info = new MessageInfo();
                // The cast throws ClassCastException if an element is not an object, and the broad
                // catch below handles it like any other parse error.
                JSONObject messageObj = (JSONObject) msgArray.get(i);

                // getInt also takes numeric strings such as "7". A non-numeric id, goods_id or
                // push_type ends the parse with null.
                info.setMsgUid(messageObj.getInt("id"));
                info.setMsgTopic(messageObj.getString("push_title"));
                info.setMsgContent(messageObj.getString("push_content"));
                info.setMsgTime(messageObj.getString("time"));
                info.setGoods_id(messageObj.getInt("goods_id"));
                info.setMsgType(messageObj.getInt("push_type"));


                // Stored under a string key as text, so an id of 7 becomes "7".
                bundle.putString("msgUid", messageObj.getInt("id") + "");


                msgInfos.add(info);

            }

            // Saving runs inside the try, so a database error also makes the method return null.
            saveMessageInfo(msgInfos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bundle;

    }

    /**
     * 保存消息至数据库
     * @param saveMsgInfos 信息包
     */
    public static void saveMessageInfo(List<MessageInfo> saveMsgInfos){

        // Each item is passed with its index and the list's size, and an empty list makes no
        // calls. messageInfoDBManager is set only by the constructor, so an instance must exist
        // before this runs.
        for (int i = 0; i < saveMsgInfos.size(); i++) {
            messageInfoDBManager.insertMessageInfo(saveMsgInfos.get(i), i, saveMsgInfos.size());
        }

    }

    /**
     * 获取二维码
     * @param handler 上下文
     * @param id 个人id
     * @param tocken 令牌
     */
    static String qrcode_result;
    /**
     * Requests a QR code address by GET with id and tocken as query parameters, on a different
     * path from the other requests. The reply is read at top level, not under data: a non-null
     * "url" gives what 0 with that url, and anything else gives what 100. Every exception in the
     * thread is caught and logged, and HTTP failures are only logged, so those cases send nothing.
     * handler is used without a null check.
     */
    public static void qrcode(final Handler handler, int id, String tocken){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // String.valueOf turns the int id into its decimal text, so 12 becomes "12".
        params.addQueryStringParameter("id",String.valueOf(id));
        params.addQueryStringParameter("tocken",tocken);


        String url = "http://www.store.example/seller/index.php?controller=sysconfig&action=getcode";

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                qrcode_result = responseInfo.result;

                new Thread(){
                    @Override
                    public void run() {
                        JSONObject root;
                        Message message = new Message();

                        try {
                            root = new JSONObject(qrcode_result);


                            int code = 100;

                            // Here the code is derived rather than read: a present, non-null url
                            // counts as success. A reply like {"url":"x"} becomes 0, and {} stays
                            // 100.
                            if (!root.isNull("url")) {
                                code = 0;
                            }

                            switch (code) {
                                case 0:
                                    Bundle bundle = new Bundle();

                                    // Because isNull was false, this read finds the key, and
                                    // getString turns any non-string value into text.
                                    bundle.putString("url",root.getString("url"));

                                    message.setData(bundle);
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    break;

                                case 100:
                                    message.what = 100;
                                    handler.sendMessage(message);
                                    break;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---" + error + " || msg---" + msg);
            }
        });
    }

    /**
     * 获取首页广告Banner
     * @param handler 上下文
     */
    static String banner_result;
    /**
     * Fetches the three home banners with a GET that has no parameters. Code 0 gives what 0 with
     * banner1 to banner3 and banner1_url to banner3_url from data.info. Code 1 gives what 1 and a
     * missing code gives what 100, both without data. Other codes and JSON errors send nothing,
     * HTTP failures are only logged, and handler is used without a null check.
     */
    public static void banner(final Handler handler){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        String url = "http://www.store.example/api1/Public/demo/?service=User.bannerList";

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                banner_result = responseInfo.result;

                new Thread(){
                    @Override
                    public void run() {
                        JSONObject root;
                        Message message = new Message();

                        try {
                            root = new JSONObject(banner_result);

                            // data.msg is read first, so a reply without it goes straight to the
                            // catch, whatever its code.
                            String msg = root.getJSONObject("data").getString("msg");

                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }

                            switch (code) {
                                case 0:
                                    Bundle bundle = new Bundle();

                                    // All six keys must exist in data.info. If one is missing,
                                    // getString throws and the whole result is dropped in the
                                    // catch, with no message sent.
                                    bundle.putString("banner1",root.getJSONObject("data").getJSONObject("info").getString("banner1"));
                                    bundle.putString("banner2",root.getJSONObject("data").getJSONObject("info").getString("banner2"));
                                    bundle.putString("banner3",root.getJSONObject("data").getJSONObject("info").getString("banner3"));
                                    bundle.putString("banner1_url",root.getJSONObject("data").getJSONObject("info").getString("banner1_url"));
                                    bundle.putString("banner2_url",root.getJSONObject("data").getJSONObject("info").getString("banner2_url"));
                                    bundle.putString("banner3_url",root.getJSONObject("data").getJSONObject("info").getString("banner3_url"));

                                    message.setData(bundle);
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    break;

                                case 1:

                                    message.what = 1;
                                    handler.sendMessage(message);

                                    break;
                                case 100:
                                    message.what = 100;
                                    handler.sendMessage(message);
                                    break;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("这次的请求 响应异常:error---" + error + " || msg---" + msg+"登录获取banner");
            }
        });
    }

    /**
     * 获取验证码
     * @param handler 上下文
     * @param phoneNumber 请求请求的手机号
     */
    static String security_code;
    /**
     * Asks the server to send a verification code to the phone number, which is posted as tell.
     * Code 0 gives what 0 with info and msg from the parse helper. Every other code, including the
     * 100 fallback, gives what 3 with the server's msg. Unreadable JSON and HTTP failures also
     * come back as what 3 through sendFailure, each with its own fixed text.
     */
    public static void getSecurityCode(final Handler handler, String phoneNumber) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tell", phoneNumber);

        String url = "http://www.store.example/api1/Public/demo/?service=User.sellerSms1";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                security_code = responseInfo.result;

                new Thread(){
                    public void run(){

                        Message message = new Message();
                        try {
                            org.json.JSONObject root = new org.json.JSONObject(security_code);

                            // 100 only serves as a value other than 0 when data has no code. Here
                            // it has no case of its own and goes to default like any other error.
                            int code = 100;

                            if (!root.getJSONObject("data").isNull("code")) {
                                code = root.getJSONObject("data").getInt("code");
                            }


                            switch (code) {
                                case 0:
                                    /*
                                     * "code":0 时解析 "msg" 与 "info"
                                     */
                                    Bundle bundle = parseSecurityCodeJSONObjectSucceed(root.toString());
                                    // If the helper returns null because info or msg is missing,
                                    // the message still goes out as what 0, but with no data.
                                    message.what = 0;
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;

                                default:
                                /*
                                 * "code":0 以外的响应, 返回服务端给出的 "msg"
                                 */
                                    message.what = 3;

                                    bundle = new Bundle();
                                    // If data has no msg this throws, and the catch replaces the
                                    // reply with the fixed failure text, still as what 3.
                                    String msg = root.getJSONObject("data").getString("msg");
                                    bundle.putString("msg",msg);
                                    message.setData(bundle);
                                    if (handler !=null) {
                                        handler.sendMessage(message);
                                    }else{
                                        Log.e("http","成功,依赖的上下文handler已经死亡");
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Uses what 3, the same value as server-side errors, so only the msg
                            // text tells them apart.
                            sendFailure(handler, 3, "获取验证码失败");
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("这次的请求 响应异常:error---" + error + " || msg---" + msg);
                // A transport failure also gives what 3, with a text that asks the user to check
                // the network.
                sendFailure(handler, 3, "获取验证码失败，请检查网络");
            }
        });
    }

    /**
     * 解析获取验证码请求响应
     * @param securityCodeJSONObject 请求json
     * @return 解析包
     */
    public static Bundle parseSecurityCodeJSONObjectSucceed(String securityCodeJSONObject) {

        // Returns data.info and data.msg as strings, and getString converts non-string values to
        // text. Missing data, info or msg, or bad JSON, gives null.
        JSONObject root = null;
        try {
            root = new JSONObject(securityCodeJSONObject);
            JSONObject data = root.getJSONObject("data");
            String info = data.getString("info");
            String msg = data.getString("msg");
            Bundle bundle = new Bundle();
            bundle.putString("info", info);
            bundle.putString("msg", msg);
            return bundle;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 选择主营请求
     * @param handler 上下文
     * @param id Id
     * @param selection 选择的主营商品
     */
    private static String goodsSelectResult;
    /**
     * Posts the account id and the chosen main product as keyword. The reply is parsed into Root
     * with Gson directly in the callback, with no worker thread, and neither callback sends
     * anything to the handler.
     */
    public static void selectGoods(final Handler handler,String id,String selection){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id",id);
        params.addBodyParameter("keyword",selection);

        String url = "http://www.store.example/api1/Public/demo/?service=SearchGoods.addGoods";

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Kept in a private static field; every other result field here is package-private
                // or public.
                goodsSelectResult = responseInfo.result;

                Gson gson = new Gson();
                // Gson fills the Root model by matching the reply's JSON keys to its field names.
                Root root = gson.fromJson(goodsSelectResult,Root.class);

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Raw reply of phoneNumberIsExist, written in its success callback and read back by its worker
     * thread. The field is public and starts as an empty string.
     */
    public static String phoneForUser = "";

}
