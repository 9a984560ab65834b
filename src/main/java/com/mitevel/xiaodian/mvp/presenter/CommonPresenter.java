/*
 * Declares void upload and content-loading calls, so results cannot come back as return values.
 */
package com.mitevel.xiaodian.mvp.presenter;

import java.io.File;

/**
 * <p>Description  : CommonPresenter.java.<br/>
 */

public interface CommonPresenter {

    /*
         * 上传单张图片
         * */
    void uploadPic(File pic, String upload_type);

    /**
     * Takes arrays of files and of upload types.
     */
    void uploadMultiplePic(File[] pic, String[] upload_type);

    /*
    *获取购买须知/服务协议
    * */
    void loadEditContent(String id, int value, String value2);

    /**
     * Takes the same three arguments as loadEditContent.
     */
    void loadEdit(String id, int value, String value2);

}
