package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng sharing (not served by any registry): the platforms a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
