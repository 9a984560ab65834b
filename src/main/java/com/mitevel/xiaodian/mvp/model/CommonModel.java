/*
 * Contract for shared requests: single and multiple image uploads, and reading or saving one text
 * value chosen by a numeric type code.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.CommonView;

import java.io.File;

public interface CommonModel {
    void uploadPic(File file, String path, CommonView commonView);

    void uploadMultiplePic(File[] pic, String[] pathName, CommonView commonView);

    void loadGetContent(String content, int general_type, String order_id, CommonView commonView);

    void loadContent(String content, int general_type,String order_id, CommonView commonView);
}
