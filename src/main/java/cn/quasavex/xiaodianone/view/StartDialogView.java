/*
 * Shows small modal dialogs from static helpers built on MyDialogView. Each helper creates a new
 * dialog, shows one of two layouts, looks up its buttons, stores the dialog and views in static
 * fields, then attaches click handlers. The under-development layout has a content text and one
 * confirm button. The logout layout has cancel and confirm buttons and is also used for the
 * delete-picture prompt. Handlers read the static dialog fields when clicked, so they act on the
 * most recently created dialog of that kind.
 */
package cn.quasavex.xiaodianone.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.LoginActivity;
import cn.quasavex.xiaodianone.activity.SystemSettingActivity;
import cn.quasavex.xiaodianone.model.Bimp;

public class StartDialogView {

	public static TextView tv_logout_cancel;
	public static TextView tv_logout_sure;

	/**
	 * 显示 正在开发中
	 * @param context
	 */
	public static void startDialog(Context context) {
		// No content text is set here, so the content view keeps whatever the layout defines.
		dialogView = new MyDialogView(context);
		dialogView.showDialog(R.layout.dialog_under_development);
		tv_dialog_sure = (TextView) dialogView
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				dialogView.cancel();
			}
		});
	}
	/**
	 * 显示弹框
	 * @param context
	 * @param content 要显示的内容
	 */
	public static void startDialog(Context context, String content) {
		dialogView = new MyDialogView(context);
		dialogView.showDialog(R.layout.dialog_under_development);
		tv_dialog_content = (TextView) dialogView
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_sure = (TextView) dialogView
				.findViewById(R.id.tv_dialog_sure);
		
		tv_dialog_content.setText(content);
		
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
				dialogView.cancel();
			}
		});
	}
	
	/**
	 * 注册完成dialog
	 * @param context
	 */
	public static void startDialogRegisterDone(final Context context) {
		dialogView = new MyDialogView(context);
		dialogView.showDialog(R.layout.dialog_under_development);
		tv_dialog_content = (TextView) dialogView
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_sure = (TextView) dialogView
				.findViewById(R.id.tv_dialog_sure);
		
		tv_dialog_content.setText("恭喜您注册完成!");
		
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is only dismissed before login opens, with the same true flag that is
				// passed after logout.
				dialogView.dismiss();
				LoginActivity.StartToLoginActivity(context, true);
			}
		});
	}

	public static void startDialogLogout(final Context context) {
		dialogView_logout = new MyDialogView(context);
		dialogView_logout.showDialog(R.layout.dialog_logout);
		tv_logout_cancel = (TextView) dialogView_logout
				.findViewById(R.id.tv_logout_cancel);
		tv_logout_sure = (TextView) dialogView_logout
				.findViewById(R.id.tv_logout_sure);
		tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView_logout.dismiss();
				dialogView_logout.cancel();
			}
		});
		tv_logout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the settings screen through its static reference before opening login,
				// so that field must point at a live SystemSettingActivity when this dialog is
				// used. The logout dialog itself is not dismissed here.
				SystemSettingActivity.systemSettingActivity.finish();
				LoginActivity.StartToLoginActivity(context, true);
			}
		});
	}

	//确定要删除该图片吗？
	public static void startDialogSureDel(Context context, final int position) {
		dialogView_logout = new MyDialogView(context);
		dialogView_logout.showDialog(R.layout.dialog_logout);
		tv_logout_cancel = (TextView) dialogView_logout
				.findViewById(R.id.tv_logout_cancel);
		tv_logout_sure = (TextView) dialogView_logout
				.findViewById(R.id.tv_logout_sure);
		tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView_logout.dismiss();
				dialogView_logout.cancel();
			}
		});
		tv_logout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the entry at position, so position must be a valid index into
				// Bimp.tempSelectBitmap when confirm is tapped. No view showing that collection is
				// notified here.
				Bimp.tempSelectBitmap.remove(position);
				dialogView_logout.dismiss();
			}
		});
	}

	/**
	 * Shared by all under-development dialogs and overwritten by each startDialog call that uses
	 * that layout.
	 */
	public static MyDialogView dialogView;
	public static TextView tv_dialog_sure;
	public static TextView tv_dialog_content;
	/**
	 * Shared by the logout and delete-picture prompts; the newest one replaces the older
	 * reference.
	 */
	public static MyDialogView dialogView_logout;

}
