package cn.quasavex.xiaodianone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**  
 * @ClassName: WXEntryActivity
 * @Description: 微信回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
