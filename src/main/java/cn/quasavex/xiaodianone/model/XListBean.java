/*
 * Holds an icon resource id, three texts and a SlideView reference as public fields.
 */
package cn.quasavex.xiaodianone.model;

import cn.quasavex.xiaodianone.view.SlideView;

public class XListBean {
    public int iconRes;
    public String title;
    public String msg;
    public String time;
    public SlideView slideView;
}
