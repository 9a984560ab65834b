/*
 * Holds the backend's HTTP endpoint addresses as string constants, with no methods, state or call
 * order. Addresses come in two forms. Absolute ones are built by putting BASE_URL in front of a
 * path. Relative ones are bare paths that the calling code must join to a host before sending.
 * Paths follow two routing styles: "api1/Public/demo/?service=Module.method", and index.php routes
 * that pick a "controller" and an "action". Entries ending in "id=" or "seller_id=" leave that
 * parameter open, so the caller appends the value.
 */
package cn.quasavex.xiaodianone.controller;

/**
 * Every member is a public static final String built only from literals and BASE_URL. Java
 * therefore treats each one as a compile-time constant, and classes that read one embed its value,
 * so they must be rebuilt after any change here.
 */
public class HttpURL {
	//接口
	public static final String BASE_URL = "http://www.mall.example/";

	public static final String PIC_RULE = "";

	public static final String URL_SECURITYCODE = BASE_URL+"api1/Public/demo/?service=User.sellerSms";

	/**
	 * Holds exactly BASE_URL, trailing slash included, so a relative path appended to it lands on
	 * the same host without a doubled or missing separator.
	 */
	public static final String URL_IMAGE = BASE_URL;

	public static final String URL_LOGIN = BASE_URL+"api1/Public/demo/?service=User.login";

	/**
	 * Absolute address for the User.resMemberNew service. REGISTER further down targets a
	 * different route (webapi seller/add), not this one.
	 */
	public static final String URL_REGISTER_NEW = BASE_URL+"api1/Public/demo/?service=User.resMemberNew";

	/**
	 * Targets the same User.uploadData service as UPLOAD_PIC near the end of the class, but in
	 * absolute form, while UPLOAD_PIC is relative and needs a host prefix.
	 */
	public static final String URL_REGISTER_UPDATA_PIC =BASE_URL+"api1/Public/demo/?service=User.uploadData";

	/**
	 * Second SMS service variant, sellerSms1, used by the registration constant's name; the number
	 * suffix is part of the service name the server matches.
	 */
	public static final String URL_REGISTER_SECURITY_CODE = BASE_URL+"api1/Public/demo/?service=User.sellerSms1";

	/**
	 * Absolute address for the User.memberMore service.
	 */
	public static final String URL_PERSONAL_FILE = BASE_URL+"api1/Public/demo/?service=User.memberMore";

	/**
	 * Calls addGoods under the SearchGoods module of the api1 route. ADD_SHANGPIN and
	 * ADD_SELF_GOOD reach an addGoods action through the webapi goods controller instead, which is
	 * a separate server route.
	 */
	public static final String URL_GOODS_SELECT = BASE_URL+"api1/Public/demo/?service=SearchGoods.addGoods";

	public static final String URL_OFFLINESALE_SAVE = BASE_URL+"api1/Public/demo/?service=User.salesAccount";

	/**
	 * Message list through the api1 User.newsList service. GET_MESSAGE_LIST is a separate webapi
	 * push_news endpoint.
	 */
	public static final String URL_MESSAGE = BASE_URL+"api1/Public/demo/?service=User.newsList";

	/**
	 * Ends with an open "id=", so the caller appends the goods id, for example
	 * "...action=goods_show&id=15". MESSAGE_GOOD_DETAIL carries the same path without the host.
	 */
	public static final String URL_COMMODITY = BASE_URL+"seller/index.php?controller=goods&action=goods_show&id=";

	/**
	 * Absolute address for User.getUser, which the constant's name ties to phone number lookup.
	 */
	public static final String URL_PHONE_NUMBER_EXIST = BASE_URL+"api1/Public/demo/?service=User.getUser";

	public static final String URL_SCANGOODS = BASE_URL+"api1/Public/demo/?service=SearchGoods.scanGoods";

	/**
	 * Same service (User.memberTj) as HOME_TOP_NUM, which is the relative form.
	 */
	public static final String URL_HOME_DATA = BASE_URL+"api1/Public/demo/?service=User.memberTj";

	/**
	 * Absolute address for User.memberPost1; the "1" suffix is part of the service name.
	 */
	public static final String URL_HOME_SHOP_PIC_UPLOAD = BASE_URL+"api1/Public/demo/?service=User.memberPost1";

	/**
	 * Same service (User.bannerList) as HOME_BANNER_URL, which is the relative form.
	 */
	public static final String URL_BANNER = BASE_URL+"api1/Public/demo/?service=User.bannerList";

	/**
	 * Read-side service in the Info module; BELONG_INDUSTRY also uses the Info module, via
	 * getGroup.
	 */
	public static final String URL_POS_DATA = BASE_URL+"api1/Public/demo/?service=Info.getSalesAccount";

	/**
	 * Absolute address for User.memberTell.
	 */
	public static final String URL_PHONE_BINDING = BASE_URL+"api1/Public/demo/?service=User.memberTell";

	public static final String URL_FINDPSW_SECURITYCODE = BASE_URL+"api1/Public/demo/?service=User.sellerSms2";

	public static final String URL_NEW_PASSWORD = BASE_URL+"api1/Public/demo/?service=Password.changePassWord";

	public static final String URL_NEW_PASSWORD1 = BASE_URL+"api1/Public/demo/?service=Password.changePassWord1";

	/**
	 * Uses the seller/index.php controller/action route rather than the api1 service route, with
	 * BASE_URL as the host.
	 */
	public static final String URL_QRCODE = BASE_URL+"seller/index.php?controller=sysconfig&action=getcode";

	/**
	 * Absolute address on the api1 route for the purchaseAccount service, spelled with a lowercase
	 * "user" module here.
	 */
	public static final String URL_PURCHASE_SAVE = BASE_URL+"api1/Public/demo/?service=user.purchaseAccount";

	/* ====================平台提供-新====================*/

	//新登录接口
	public static final String LOGIN = "webapi/index.php?controller=sellerPc&action=sellerLogin";
	//登录验证码
	public static final String GET_VERIFICATION_CODE = "webapi/index.php?controller=telephone_code&action=add";
	//获取小店模版列表
	public static final String GET_SHOP_MODLE_LIST = BASE_URL+"webapi/index.php?controller=theme&action=getAllThemeList";
	//设置小店模版
	public static final String SET_SHOP_MODLE = BASE_URL+"webapi/index.php?controller=theme&action=setSellerTheme";
	//获取小店轮播图
	public static final String GET_SHOP_LIST = BASE_URL+"webapi/index.php?controller=theme&action=getSellerAllBanner";
	//上传小店轮播图
	public static final String SET_SHOP_SIGNS = BASE_URL+"webapi/index.php?controller=theme&action=setSellerBanner";
	//编辑小店轮播图
	public static final String SAVE_SHOP_SIGNS = BASE_URL+"webapi/index.php?controller=theme&action=saveSellerUploadBanner";
	//新增商品
	public static final String ADD_SHANGPIN = BASE_URL+"webapi/index.php?controller=goods&action=addGoods";
	//商品移动 (weapi)
	public static final String SHOP_MOVE = BASE_URL+"webapi/index.php?controller=goods&action=goodsMove";
	//编辑商品
	public static final String BIANJI_SHANGPIN = BASE_URL+"webapi/index.php?controller=goods&action=editGoods";
	//商品分组管理 --获取
	public static final String GET_SHOP_CATEEGORY = "webapi/index.php?controller=seller_category&action=getSellerCategory";
	//商品分组管理 --添加
	public static final String ADD_XD_FENLEI = BASE_URL+"webapi/index.php?controller=seller_category&action=addCategory";
	//商品分组管理 --编辑
	public static final String BIANJI_XD_FENLEI = BASE_URL+"webapi/index.php?controller=seller_category&action=editCategory";
	//商品分组管理 --删除
	public static final String DELETE_FENLEI = "webapi/index.php?controller=seller_category&action=deleteCategory";
	//获取分类下商品 --- (weapi)
	public static final String FENLEI_DOWN_GOODS = BASE_URL+"webapi/index.php?controller=goods&action=getCategoryGoods";
	//上下架
	public static final String UP_DOWN_JIA = BASE_URL+"webapi/index.php?controller=goods&action=goodsHandle";
	//库存预警
	public static final String KUCUN_ALERT = BASE_URL+"webapi/index.php?controller=Storage_alarm&action=addstorage";
	//获取小店分类
	public static final String XD_FENLEI = BASE_URL+"webapi/index.php?controller=seller_category&action=getCategory";
	//获取小店所有评价
	public static final String XD_ALL_ASSESS = BASE_URL+"webapi/index.php?controller=comment&action=getAllComment";
	//获取库存预警
	public static final String GET_STORAGE_ALARM =BASE_URL+"webapi/index.php?controller=Storage_alarm&action=getstorage";

	//获取库存预警值
	public static final String GET_INVENTORY_WARNING_VALUE = "webapi/index.php?controller=Storage_alarm&action=getstorage";

	//设置库存预警值
	public static final String SET_INVENTORY_WARNING_VALUE = "webapi/index.php?controller=Storage_alarm&action=addstorage";

	//获取个人基本信息
	public static final String GET_PERSONAL_INFO = "webapi/index.php?controller=seller&action=getSellerInfo";

	//获取城市列表
	public static final String GET_CITY =  "webapi/index.php?controller=seller&action=city";

	//获取省列表
	public static final String GET_PROVINCE =  "webapi/index.php?controller=seller&action=province";

	//获取定位城市信息
	public static final String GET_LOCATION_CITY =  "webapi/index.php?controller=seller&action=getCityInfo";

	//获取省列表+市列表+地区
	public static final String GET_PROVINCE_CITY =  "webapi/index.php?controller=seller&action=province_city";

	//保存认证资料
	public static final String SAVE_AUTHENTICATION_INFO =  "webapi/index.php?controller=seller&action=authentication";

	//获取认证状态
	public static final String CERTIFICATION_STATUS =  "webapi/index.php?controller=seller&action=store_state";

	//保存基本信息
	public static final String BASIC_INFO_URL =  BASE_URL+"webapi/index.php?controller=seller&action=basic_info";

	//获取店铺信息
	public static final String GET_SHOP_INFO =  "webapi/index.php?controller=seller&action=shop_information";

	//保存店铺信息
	public static final String SAVE_SHOP_INFO =  "webapi/index.php?controller=seller&action=shop_option";

	//获取商品集接口
	public static final String GET_GOODS_SET =  "webapi/index.php?controller=seller_module&action=getOneSellerModule";

	//保存商品集接口
	public static final String SAVE_GOODS_SET =  "webapi/index.php?controller=seller_module&action=addAttributeModule";

	//自营商品列表
	public static final String SELF_GOOD_LIST =  "webapi/index.php?controller=goods&action=getSellerGoods";

	//自营商品列表数量
	public static final String SELF_GOOD_NUM =  "webapi/index.php?controller=goods&action=getCountGoods";

	//自营商品-商品推荐
	public static final String SELF_GOOD_RECOMMEND =  "webapi/index.php?controller=goods&action=goods_recommend";

	//被删除-商品拖拽移动
	public static final String DEL_DRAG_CUSTOM_SORT =  "webapi/index.php?controller=goods_sort&action=goods_recommend";

	//获取商品拖拽排序
	public static final String GET_ADJUST_CUSTOM_SORT =  "webapi/index.php?controller=goods_sort&action=getGoodsSort";

	//保存商品拖拽排序
	public static final String SAVE_DRAG_CUSTOM_SORT =  "webapi/index.php?controller=goods_sort&action=modifyGoodsSort";

	//自营商品-上下架
	public static final String SELF_GOOD_OPERATION =  "webapi/index.php?controller=goods&action=goodsHandle";

	//自营商品-添加
	public static final String ADD_SELF_GOOD =  "webapi/index.php?controller=goods&action=addGoods";

	//自营商品-添加扫码
	public static final String ADD_GOOD_QRCODE =  "webapi/index.php?controller=goods&action=addGoodsByScanCode";

	//自营商品-编辑
	public static final String EDIT_SELF_GOOD =  "webapi/index.php?controller=goods&action=editGoods";

	//自营商品-获取商品详情
	public static final String GET_SELF_GOOD =  "webapi/index.php?controller=goods&action=getGoodsDetail";

	//获取平台经营类目
	public static final String GET_MALL_CATEEGORY =  "webapi/index.php?controller=category&action=getCategory";

	//进货导入商品列表
	public static final String CLOUD_GOOD_URL = "seller/index.php?controller=cloud_city&action=cloud_product";

	//菜单模块设置 - 获取模块
	public static final String GET_MODULE_SET =  "webapi/index.php?controller=seller_module&action=getSellerModule";

	//菜单模块设置 - 保存拖拽模块顺序
	public static final String SAVE_DRAG_MODULE_SET =  "webapi/index.php?controller=seller_module&action=modifySellerModule";

	//店铺名称编辑
	public static final String EDIT_SHOP_NAME =  "webapi/index.php?controller=seller&action=shop_name";

	//店铺地址编辑
	public static final String EDIT_DETAIL_ADDRESS =  "webapi/index.php?controller=seller&action=shop_address";

	//店铺简介编辑
	public static final String EDIT_SHOP_PROFILE =  "webapi/index.php?controller=seller&action=shop_summary";

	//欢迎词编辑
	public static final String EDIT_SHOP_WELCOME =  "webapi/index.php?controller=seller&action=shop_welcome_title";

	//云商商品组
	public static final String CLOUD_GOOD_LIST =  "webapi/index.php?controller=goods_cloud&action=getCloud";

	//云商商品组
	public static final String CLOUD_GOODS_URL =  BASE_URL+"webapi/index.php?controller=goods_cloud&action=getCloud";

	//云商商品上下架
	public static final String CLOUD_GOODS_ACTION_URL =  BASE_URL+"webapi/index.php?controller=goods_cloud&action=goodsCloudHandle";

	//人人代理  邀请注册
	public static final String INVITE_REGISTER_URL =  BASE_URL+"webapi/index.php?controller=generalize&action=registerGeneralize";

	//人人代理  店铺商品推广
	public static final String SHOP_PROMOTION_URL =  BASE_URL+"webapi/index.php?controller=generalize&action=shopGeneralize";

	//云商商品上下架
	public static final String CLOUD_GOOD_OPERATION =  "webapi/index.php?controller=goods_cloud&action=goodsCloudHandle";

	//商品详情页
	public static final String MESSAGE_GOOD_DETAIL =  "seller/index.php?controller=goods&action=goods_show&id=";

	//自营商品列表
	public static final String MYSHOP_INFO =  "webapi/index.php?controller=goods&action=getSellerGoods";

	//获取分销订单
	public static final String DISTRIBUTION_GOODS =  "webapi/index.php?controller=order_distribute&action=getDistributeOders";

	//获取我的分销商列表
	public static final String DISTRIBUTOR_LIST =  "webapi/index.php?controller=Distributer&action=getMyDistributer";

	//带入分销版接口 -- 获取分销商详情
	public static final String DISTRIBUTOR_DETAILS =  "webapi/index.php?controller=order_distribute&action=getDistribute";

	//发货
	public static final String SEND_DELIVERY_GOODS =  "webapi/index.php?controller=send_goods&action=sendDeliveGoods";

	//分销版更新快递
	public static final String UPDATE_GOODS_DETAIL_STATUS =  "webapi/index.php?controller=order_distribute&action=upDistribute";

	//分销商发货详情
	public static final String DISTRIBUTION_GOODS_DETAIL =  "webapi/index.php?controller=order_distribute&action=DistributeInfo";

	//帮助中心
	public static final String HELP_CENTER =  "index.php?controller=regist_article&action=help_center";

	//版本更新
	public static final String APP_UPDATE =  "api1/Public/demo/?service=User.getVersion";

	/**
	 * Relative seller page whose query ends with an open "seller_id=", so the caller joins a host
	 * in front and a seller id after it.
	 */
	public static final String MY_RECOMMEND_URL=  "seller/index.php?controller=reporting&action=myRecommend&seller_id=";

	public static final String LOGISTICS_INFORMATION=  "webapi/index.php?controller=send_goods&action=getFreight";

	public static final String GET_ORDER_LIST=  "webapi/index.php?controller=order&action=getSellerOrderList";

	/**
	 * Relative path for getOrderById; the order id is not part of this string and must be supplied
	 * separately by the caller.
	 */
	public static final String GET_ORDER_DETAIL=  "webapi/index.php?controller=order&action=getOrderById";

	public static final String GET_REFOUND_LIST=  "webapi/index.php?controller=refund&action=refund_list";

	/**
	 * Despite the "APPROVAL" name, the action is getRefundInfo, which reads refund details.
	 */
	public static final String SALE_REFUND_APPROVAL=  "webapi/index.php?controller=refund&action=getRefundInfo";

	/**
	 * Submits a decision on a refund through the disposeRefund action.
	 */
	public static final String SUBMIT_REFUND_APPROVAL=  "webapi/index.php?controller=refund&action=disposeRefund";

	public static final String GET_DELAY_DAYS=  "webapi/index.php?controller=order&action=getDelayDaysSet";

	public static final String SET_DELAY_DAYS=  "webapi/index.php?controller=order&action=checkDelay";

	public static final String GET_ORDER_REMRK=  "webapi/index.php?controller=order&action=getSellerNote";

	public static final String ORDER_REMRK=  "webapi/index.php?controller=order&action=setSellerNote";

	/**
	 * Sits on the refund controller but calls afterSales, not one of the refund list or detail
	 * actions.
	 */
	public static final String SUBMIT_SALE_APPROVAL=  "webapi/index.php?controller=refund&action=afterSales";

	/**
	 * Fetches the data for sending an order (getSendOrderinfo). SEND_DELIVERY_GOODS posts the
	 * shipment itself through sendDeliveGoods on the same controller.
	 */
	public static final String GET_DELIVERY_GOODS=  "webapi/index.php?controller=send_goods&action=getSendOrderinfo";

	/**
	 * Logistics company list from the send_goods controller.
	 */
	public static final String GET_LOGISTICS_COMPANY=  "webapi/index.php?controller=send_goods&action=getFreightCompany";

	/**
	 * Seller registration on the webapi seller controller's add action, separate from the api1
	 * URL_REGISTER_NEW service.
	 */
	public static final String REGISTER=  "webapi/index.php?controller=seller&action=add";

	/**
	 * Points at the site's root index.php rather than the webapi or seller folders, so it needs
	 * only the host in front.
	 */
	public static final String REGISTRATION_PROTOCOL=  "index.php?controller=registration_agreement&action=registration_agreements";

	//优惠券-删除
	public static final String DELETE_COUPON_URL =  "webapi/index.php?controller=coupon&action=delCoupon";

	//优惠券-编辑
	public static final String EDIT_COUPON_URL =  "webapi/index.php?controller=coupon&action=editCoupon";

	//优惠券-新增
	public static final String ADD_COUPON_URL =  "webapi/index.php?controller=coupon&action=addCoupon";

	//优惠券-发布
	public static final String SEND_OUT_COUPON_URL =  "webapi/index.php?controller=coupon&action=putCoupon";

	//优惠券详情
	public static final String SHOW_COUPON_URL =  "webapi/index.php?controller=coupon&action=showCoupon";

	//获取最新通知
	public static final String GET_MESSAGE_LIST =  "webapi/index.php?controller=push_news&action=getNewsList";

	//获取推送消息详情
	public static final String GET_MESSAGE_DETAIL =  "webapi/index.php?controller=push_news&action=getOneNews";

	//查询行业库
	public static final String IS_IMPORT_INDUSTRY = "webapi/index.php?controller=goods&action=isAllImport";

	//开始导入行业库
	public static final String START_IMPORT_INDUSTRY = "webapi/index.php?controller=goods&action=allImport";

	//全部导入分类商品接口
	public static final String IMPORT_INDUSTRY = "webapi/index.php?controller=goods&action=allImportCategory";

	//获取粉丝列表
	public static final String GET_SHOP_FANS = "webapi/index.php?controller=member&action=getSellerFans";

    //需要跳转到web页面的接口
	//粉丝列表弹框
	public static final String FANS_URL =  "seller/index.php?controller=members&action=fans_list";

	//分享小店
	public static final String SHARE_PROMOTION_URL =  "wesite/index.php?controller=site&action=home&seller_id=";

	//提现账号 -- 用这个id可以查看用户是否已经绑定支付宝账号，如果绑定则显示已绑定，如果没有绑定则显示未绑定
	public static final String WITH_DRAW_ACCOUNT_URL =  "seller/index.php?controller=sysconfig&action=receivables&seller_id=";

	//提现申请 -- 当提现账号绑定了支付宝账号的情况下，点击该按钮可以进行提现申请操作，即页面跳转到提现
	public static final String WITH_DRAW_CASH_URL =  "seller/index.php?controller=withdraw&action=withdrawals&seller_id=";

	//行业商品全部导入
	public static final String YE_TAI_URL =  "seller/index.php?controller=goods&action=all_import";

	//游客头部数量统计
	public static final String VISITOR_URL =  BASE_URL+"webapi/index.php?controller=coupon&action=getSellerVisit";

	//限购活动显示
	public static final String LIMIT_PURCHASE_ACTIVITY_SHOW =  "webapi/index.php?controller=limited_purchase&action=avtivity_show";

	//删除限购活动
	public static final String LIMIT_PURCHASE_DELETE =  "webapi/index.php?controller=limited_purchase&action=del_activity";

	//添加限购活动
	public static final String LIMIT_PURCHASE_ADD =  "webapi/index.php?controller=limited_purchase&action=add_activity";

	//限购首页
	public static final String LIMIT_PURCHASE_HOME =  "webapi/index.php?controller=limited_purchase&action=home";

	//限购商品报表
	public static final String LIMIT_PURCHASE_GOODS =  "webapi/index.php?controller=limited_purchase&action=xianGouGoodsReport";

	//抢购报表 - 订单
	public static final String REPORT_LIMIT_PURCHASE_ORDER =  "webapi/index.php?controller=limited_purchase&action=xianGouOrderReport";

	//抢购报表 - 商品
	public static final String REPORT_LIMIT_PURCHASE_GOODS =  "webapi/index.php?controller=limited_purchase&action=xianGouGoodsReport";


	/* ====================商家自拍 shop and selfie====================*/

	//上传店铺商品照片
	public static final String UPLOAD_PIC =  "api1/Public/demo/?service=User.uploadData";

	//首页优惠卷，提现，粉丝，货针统计日以及总统计
	public static final String HOME_TOP_NUM =  "api1/Public/demo/?service=User.memberTj";

	//情报中心-banner轮播图
	public static final String HOME_BANNER_URL =  "api1/Public/demo/?service=User.bannerList";

	//获取产品所属行业列表
	public static final String BELONG_INDUSTRY =  "api1/Public/demo/?service=Info.getGroup";


}
