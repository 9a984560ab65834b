/*
 * Public fields for one goods row's views and a share flag. It has no methods, so whatever code
 * fills and reads it decides what each field means.
 */
package com.mitevel.xiaodian.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyShopMoreHolder {
	public ImageView iv_select_more_item;
	public ImageView iv_icon_myshop_item;
	public TextView tv_zhuangtai_myshop;
	public TextView tv_num_myshop;
	public TextView tv_price_myshop;
	public RelativeLayout rl_image_yu_myshop;
	public Button btn_share_myshop;
	public Button btn_bianji_myshop;
	public TextView tv_phone_name_myshop;
	public boolean isShare;
	public TextView tv_leixin_one;
	public TextView tv_leixin_two;
	
}
