/*
 * Declares one void data request taking an int is_flush and kw.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : DistrobutorPresent.java.<br/>
 */

public interface DistrobutorPresent {

    void getDistributorData(int is_flush, String kw);
}
