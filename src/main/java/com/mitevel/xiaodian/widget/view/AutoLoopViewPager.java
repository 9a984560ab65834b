/*
 * Drives a ViewPager as an endlessly looping banner carousel with a row of indicator dots. The
 * adapter reports Integer.MAX_VALUE pages and maps each page to a banner by position modulo the
 * banner count, so paging never reaches an end. A single-thread scheduler fires every three
 * seconds and sends a message to a Handler, which advances the pager by one page on the Handler's
 * thread. Each page change then recolors the dots. setBannerData replaces the list, rebuilds the
 * dots and moves to a page that maps to the first banner.
 */
package com.mitevel.xiaodian.widget.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.bean.BannerData;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能：循环滚动的广告条
 */
public class AutoLoopViewPager {
	
	private Context mContext;
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private ViewPager viewPager;
	private LinearLayout dot_layout;
	private MyViewPagerAdapter bannerAdapter;
	private UniversalImageLoader imageLoader;
	private ScheduledExecutorService scheduledExecutorService;
	

	public AutoLoopViewPager(Context mContext, ViewPager viewPager, LinearLayout dot_layout){
		this.mContext = mContext;
		this.viewPager = viewPager;
		this.dot_layout = dot_layout;
		imageLoader = new UniversalImageLoader(mContext,R.drawable.iv_banner_1);
		init();
	}
	/**
	 * A null or empty list keeps the current banners, but the dots and adapter are still
	 * refreshed. Example: with 4 banners the pager moves to page 4000, and 4000 % 4 = 0 selects
	 * the first banner, which matches the dot that initDot lights.
	 */
	public void setBannerData(List<BannerData> list){
		if(list != null && list.size() > 0){
			bannerList.clear();
			bannerList.addAll(list);
		}
        initDot();
		// Because getItemPosition returns POSITION_NONE, this rebuilds every live page from the
		// new list.
		bannerAdapter.notifyDataSetChanged();
		if(bannerList.size() > 0){
			// The pager is laid out by now, and ViewPager walks every page between the old and the
			// new one, so a jump to the middle of the range would hang: a nearer page of index 0.
			viewPager.setCurrentItem(bannerList.size() * 1000);
		}
		updateTextAndDot();
	}

	private void init(){
		bannerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(bannerAdapter);
        viewPager.addOnPageChangeListener(pageChanged);
        if(bannerList.size() > 0){
            viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % bannerList.size()));
        }
        updateTextAndDot();
		// scheduleWithFixedDelay waits 3 seconds before the first tick and 3 seconds after each
		// tick ends. The task only posts a message, so page changes happen on the Handler's
		// thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
		// The thread stops once the pager leaves the window; a new view builds its own pager.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				scheduledExecutorService.shutdown();
			}
		});
	}


	
    private void initDot(){
        if(dot_layout != null){
        	dot_layout.removeAllViews();
        }
        // Builds one dot per banner, in banner order; updateTextAndDot relies on child i matching
        // banner i.
        for(int i = 0; i < bannerList.size() ;i ++){
            ImageView dot_view = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
            params.setMargins(5, 0, 5, 0);
            dot_view.setLayoutParams(params);
            dot_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dot_view.setPadding(5, 5, 5, 5);
            // Dot 0 starts lit because setBannerData moves to a page that maps to banner 0.
            if(i == 0){
                dot_view.setImageResource(R.drawable.btn_slide_on);
            }else{
                dot_view.setImageResource(R.drawable.btn_slide);
            }
            dot_layout.addView(dot_view);
        }
    }

    public void updateTextAndDot(){
        /*自动播放的时候，页码不断变换已达到无限循环  所以原页码需要取模*/
    	if(bannerList.size() > 0){
            // Example: page 4006 with 4 banners gives 4006 % 4 = 2, so the third dot is lit and
            // the rest are dimmed.
            int current = viewPager.getCurrentItem() % bannerList.size();
            //更新点
            for(int i = 0; i < dot_layout.getChildCount();i ++){
                if(i == current){
                	((ImageView) dot_layout.getChildAt(i)).setImageResource(R.drawable.btn_slide_on);
                }else{
                	((ImageView) dot_layout.getChildAt(i)).setImageResource(R.drawable.btn_slide);
                }
            }
    	}
    }

	private ViewPager.OnPageChangeListener pageChanged = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
            updateTextAndDot();
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
    //每隔3秒切换到下一页
    private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
        	// Runs on the scheduler thread, so it only queues an empty message; the views are
        	// touched in handleMessage.
        	mHandler.obtainMessage().sendToTarget();
        }
    }
    
    // 通过handler在主线程切换界面
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Adding 1 without wrapping works because the adapter reports Integer.MAX_VALUE pages.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1); // 切换当前显示的图片
        }
    };
    
	/**
	 * Each page is a freshly inflated view that also serves as its own key object, so
	 * isViewFromObject compares by identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View view = View.inflate(mContext, R.layout.item_banner_adapter, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_ad);
			if(bannerList.size() > 0){
				// The page's banner is position modulo the list size; with no banners, no image is
				// loaded.
				String url = "http://www.shop.example/" + bannerList.get(position % bannerList.size()).url;
				imageLoader.displayImage(url, imageView);
            }
			// The listener captures position, so a click opens the banner at position % size in
			// the list as it stands at click time. A banner with an empty detailLink does nothing.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bannerList.size() > 0){
						String detailLink = bannerList.get(position % bannerList.size()).detailLink;
						String ad_title = bannerList.get(position % bannerList.size()).title;
						if(!StringUtils.isEmpty(detailLink)){
							Intent intent = new Intent(mContext,WebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", ad_title);
							bundle.putString("linkUrl", detailLink);
							bundle.putInt("mosaic", 3);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				}
			});
			container.addView(view);
			return view ;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
