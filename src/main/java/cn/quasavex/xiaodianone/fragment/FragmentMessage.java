/*
 * Builds a message screen with a tab strip over a ViewPager holding four pages: all, notices,
 * activities and commodities. The view is inflated and wired in onCreate, and onCreateView returns
 * that same instance. onResume and onPause report page start and end to the analytics agent under
 * the name "FragmentMessage".
 */
package cn.quasavex.xiaodianone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

/**
 * 消息头
 */
public class FragmentMessage extends Fragment {
	private TextView tv_center_text;
	private View view;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private MessageNoticeFragment noticeFragment; // 公告
	private MessageActionFragment webMessageFragment; // 活动

	private MessageAllFragment allMessageFragment; // 全部
	private MessageCommodityFragment commodityMessageFragment; // 商品
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated in onCreate with no parent; onCreateView hands back this stored view rather
		// than inflating a new one.
		view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_message, null, false);
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) view.findViewById(R.id.vp_pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.pst_tabs);
		// This uses the child FragmentManager, not the host's manager, for the pages.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so each visible period is reported once.
		MobclickAgent.onPageStart("FragmentMessage");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentMessage");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 设置Tabs的一些属性
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(0);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#FF0004"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#FF0004"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * The titles array sets both the page count (4) and the tab labels. getItem's positions follow
	 * the same order: 0 all, 1 notices, 2 activities, 3 commodities. Each page fragment is created
	 * on first request and kept in the outer fields for reuse. A position outside 0–3 returns
	 * null, but getCount limits positions to that range.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "全部", "公告", "活动", "商品" };
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			switch (position) {
			case 0:
				if (allMessageFragment == null) {
					allMessageFragment = new MessageAllFragment();
				}
				fragment=allMessageFragment;
				break;
			case 1:
				if (noticeFragment == null) {
					noticeFragment = new MessageNoticeFragment();
				}
				fragment=noticeFragment;
				break;
			case 2:
				if (webMessageFragment == null) {
					webMessageFragment = new MessageActionFragment();
				}
				fragment=webMessageFragment;
				break;
			case 3:
				if (commodityMessageFragment == null) {
					commodityMessageFragment = new MessageCommodityFragment();
				}
				fragment=commodityMessageFragment;
				break;
			}
			return fragment;
		}
	}

}
