/*
 * Callbacks receiving uploaded image URLs and text-edit outcomes, each with a server message.
 */
package com.mitevel.xiaodian.mvp.view;

import java.util.List;

/**
 * 图片上传与文本编辑
 */
public interface CommonView {
    void uploadPic(String imageUrl, String msg);

    void uploadMultiplePic(List<String> imageUrlList, boolean isSuccess, String msg);

    void setEdit(boolean isSuccess, String msg);

    void setEditContent(boolean isSuccess, String msg);
}
