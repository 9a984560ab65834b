package com.mitevel.xiaodian.util;

import com.mitevel.xiaodian.bean.XDFenLeiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordering of the shop's categories for display: the server's order, with the default category
 * (is_default "1") moved to the end.
 */
public class CategoryUtils {

    public static List<XDFenLeiBean.InfoBean> sortFlList(List<XDFenLeiBean.InfoBean> list) {
        List<XDFenLeiBean.InfoBean> sorted = new ArrayList<>();
        List<XDFenLeiBean.InfoBean> defaults = new ArrayList<>();
        if (list != null) {
            for (XDFenLeiBean.InfoBean bean : list) {
                if ("1".equals(bean.getIs_default())) {
                    defaults.add(bean);
                } else {
                    sorted.add(bean);
                }
            }
        }
        sorted.addAll(defaults);
        return sorted;
    }
}
