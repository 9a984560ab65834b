// Stand-in for the Umeng analytics and sharing services, which are not rebuilt here: plain, it lets the app's code run.
package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng sharing (not served by any registry): the platforms a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
