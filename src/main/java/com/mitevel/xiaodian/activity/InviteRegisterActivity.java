/*
 * Shows the current seller's invitation-to-register QR code and link, fetched from the server, and
 * lets the user share, copy or save them. onCreate resolves the seller id before initViewById
 * runs, because the request started there puts that id in its body. The request callback fills
 * qrcodeUrl and inviteUrl. The share and copy actions check inviteUrl first, so they show the
 * fetch-failure toast until a reply with code 0 has arrived. Activity results are passed on to the
 * share SDK so it can finish the share flows started by shareAction.
 */
package com.mitevel.xiaodian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.FileUtils;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.ShareUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * @description:邀请注册界面
 */
public class InviteRegisterActivity extends BaseActivity {
	private Toolbar toolbar;
	private ImageView left;
	private TextView title;

	/**
	 * Seller id sent with the invite request. It is the stored shop id, or the stored "seller_id"
	 * value when that is empty, and it may still be empty.
	 */
	private String sellerId;
	private SharedPreferencesUtils sharedPreferencesUtil;

	private ImageView qrCodeIv;
	private TextView inviteLinkTv;
	
	private LinearLayout shareWxfriend;
	private LinearLayout shareWxfriends;
	private LinearLayout shareQq;
	private LinearLayout shareQzone;
	private LinearLayout shareSina;
	private LinearLayout copyLink;
	private LinearLayout saveQrcode;
	
	/**
	 * Image path from the server. It is used as-is to load the image view, and prefixed with the
	 * site root when sharing.
	 */
	private String qrcodeUrl;
	/**
	 * Invitation link from the server. It stays null until a successful reply, and that null or
	 * empty state is what the copy and share guards test.
	 */
	private String inviteUrl;
	/**
	 * Set from string resources on each share click, just before sharing.
	 */
	private String share_title, share_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_register);
		AppActivityManager.getInstance().addActivity(this);
		sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
		sellerId = sharedPreferencesUtil.getShopId();
		if(StringUtils.isEmpty(sellerId)) {
			sellerId = (String) sharedPreferencesUtil.get("seller_id", "");
		}
		initViewById();
	}

	@Override
	protected void initViewById() {
		// Starts the asynchronous fetch, whose callback writes into qrCodeIv and inviteLinkTv.
		getInviteRegInfo(this);
		initTitle();
		qrCodeIv = (ImageView) findViewById(R.id.iv_my_qrcode);
		inviteLinkTv = (TextView) findViewById(R.id.tv_invite_link);

		shareWxfriend = (LinearLayout) findViewById(R.id.share_wxfriend);
		// All seven share, copy and save rows send their clicks to onClick in this activity.
		shareWxfriend.setOnClickListener(this);
		shareWxfriends = (LinearLayout) findViewById(R.id.share_wxfriends);
		shareWxfriends.setOnClickListener(this);
		shareQq = (LinearLayout) findViewById(R.id.share_qq);
		shareQq.setOnClickListener(this);
		shareQzone = (LinearLayout) findViewById(R.id.share_qzone);
		shareQzone.setOnClickListener(this);
		shareSina = (LinearLayout) findViewById(R.id.share_sina);
		shareSina.setOnClickListener(this);
		copyLink = (LinearLayout) findViewById(R.id.copy_link);
		copyLink.setOnClickListener(this);
		saveQrcode = (LinearLayout) findViewById(R.id.save_qrcode);
		saveQrcode.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		
		// The back arrow id comes from the design support library's resources, so onClick must
		// match that same id.
		left = (ImageView) findViewById(android.support.design.R.id.left);
		left.setOnClickListener(this);
		
		title = (TextView) findViewById(com.yongchun.library.R.id.title);
		title.setText(R.string.invite_register);
	}

	@Override
	public void onClick(View v) {
		// The five share cases load the same title and content strings and differ only in the
		// target platform.
		switch (v.getId()) {
		case android.support.design.R.id.left:
			animFinish();
			break;
		case R.id.share_wxfriend:
			share_title = getString(R.string.share_invite_title);
			share_content = getString(R.string.share_invite_content);
			shareAction(SHARE_MEDIA.WEIXIN, share_title, share_content);
			break;
		case R.id.share_wxfriends:
			share_title = getString(R.string.share_invite_title);
			share_content = getString(R.string.share_invite_content);
			shareAction(SHARE_MEDIA.WEIXIN_CIRCLE, share_title, share_content);
			break;
		case R.id.share_qq:
			share_title = getString(R.string.share_invite_title);
			share_content = getString(R.string.share_invite_content);
			shareAction(SHARE_MEDIA.QQ, share_title, share_content);
			break;
		case R.id.share_qzone:
			share_title = getString(R.string.share_invite_title);
			share_content = getString(R.string.share_invite_content);
			shareAction(SHARE_MEDIA.QZONE, share_title, share_content);
			break;
		case R.id.share_sina:
			share_title = getString(R.string.share_invite_title);
			share_content = getString(R.string.share_invite_content);
			shareAction(SHARE_MEDIA.SINA, share_title, share_content);
			break;
		case R.id.copy_link:
			// Copy is refused with the failure toast while no link has been received.
			if(StringUtils.isEmpty(inviteUrl)) {
				ToastUtils.showMessage("获取邀请信息失败");
				break;
			}
			ShareUtils.copyText(this, inviteUrl);
			ToastUtils.showMessage("复制成功");
			break;
		case R.id.save_qrcode:
			// Saving reads whatever the image view currently draws. If no bitmap is returned, the
			// click does nothing and shows no toast.
			Bitmap bitmap = ShareUtils.getBitmapFromIv(qrCodeIv);
			if(bitmap != null) {
				String imgPath = FileUtils.savePhotoToSDCard(bitmap);
				FileUtils.showImgInGalery(this, imgPath, "qrcode", "dlb invite promotiom qrcode");
				ToastUtils.showMessage("保存成功");
			}
			break;
		}
	}

	/**
	 * 获取注册邀请链接地址
	 * @param context
	 */
	private void getInviteRegInfo(final Context context) {
		// The body has a single seller_id field, which can be empty.
		Map<String, String> param = new HashMap<String, String>();
		param.put("seller_id", sellerId);
		
		OkHttpUtils.getInstance().httpPost(context, true, "http://www.store.example/webapi/index.php?controller=generalize&action=registerGeneralize", param, new OkHttpUtils.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				// Code 0 carries an "info" object with "img" and "url". Code 1 carries a message
				// that is shown as a toast. Any other code is ignored silently.
				int code = JsonUtils.getCode(result);
				switch (code) {
				case 0:
					String info = JsonUtils.getInfo(result, "info");
					qrcodeUrl = JsonUtils.getInfo(info, "img");
					inviteUrl = JsonUtils.getInfo(info, "url");
					ShareUtils.loadImg(context, qrcodeUrl, qrCodeIv);
					// The link is appended to a localized prefix, and the auto-link mask makes the
					// URL part tappable.
					inviteLinkTv.setText(getString(R.string.invite_link) + inviteUrl);
					inviteLinkTv.setAutoLinkMask(Linkify.ALL);
					inviteLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
					break;
				case 1:
					ToastUtils.showMessage(JsonUtils.getMsg(result));
					break;
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure shows the same toast that the share and copy guards use.
				ToastUtils.showMessage("获取邀请信息失败");
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share SDK complete the platform flows started from
		// shareAction.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void shareAction(SHARE_MEDIA share_media, String title, String content) {
		if(StringUtils.isEmpty(inviteUrl)) {
			ToastUtils.showMessage("获取邀请信息失败");
			return;
		}
		// The QR image is shared by URL, formed from the site root plus the relative path the
		// server returned.
		UMImage image = new UMImage(this, "http://www.store.example/" + qrcodeUrl);
		ShareUtils.shareByCustom(this, share_media, title, content, image, inviteUrl);
	}
	
}
