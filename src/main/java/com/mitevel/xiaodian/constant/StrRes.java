/*
 * Gathers string keys and storage paths in one place. Almost every key's value is its own name
 * spelled the same way, and three folder names build a chain of directory paths under the external
 * storage root. The keys are compile-time constants, so they are copied into calling classes when
 * those classes compile, and changing a value means rebuilding them. The path fields call
 * Environment, so they are set once when this class loads rather than at compile time.
 */
package com.mitevel.xiaodian.constant;

import android.os.Environment;

import java.io.File;

public class StrRes {
    /**
     * The folder names are joined in this order, with FirstFolder outermost, so renaming one moves
     * every path built below it.
     */
    public static final String FirstFolder = "Mitevel";
    public static final String SecondFolder = "Aotumao";
    public static final String ThirdFolder = "image";
    /**
     * Each value matches its name letter for letter, case included, and Java string keys are
     * case-sensitive, so nickname and Nickname would be two different keys.
     */
    public static final String nickname = "nickname";
    public static final String jpush = "jpush";
    public static final String push_id = "push_id";
    public static final String childshow = "childshow";
    public static final String shopconnection = "shopconnection";
    /**
     * currentIndex and index are separate keys, so one cannot read an entry written under the
     * other.
     */
    public static final String currentIndex = "currentIndex";
    public static final String index = "index";
    /**
     * Short keys such as id, code and type are plain common words, so two features that use them
     * in the same bundle or store would share one entry.
     */
    public static final String id = "id";
    public static final String code = "code";
    public static final String logo = "logo";
    public static final String is_pay = "is_pay";
    public static final String balance = "balance";
    public static final String asset_money = "asset_money";
    public static final String cellphone = "cellphone";
    public static final String city = "city";
    public static final String username = "username";
    public static final String status = "status";
    public static final String total = "total";
    public static final String age = "age";
    public static final String birthday = "birthday";
    /**
     * The values mix camelCase, as in pwdChange, with snake_case, as in is_pay; each is kept
     * exactly as spelled, so no style rule predicts a value.
     */
    public static final String pwdChange = "pwdChange";
    public static final String sex = "sex";
    public static final String jsonData = "jsonData";
    public static final String operation = "operation";
    public static final String dragList = "dragList";
    public static final String type = "type";
    public static final String password = "password";
    /**
     * password and pw are different keys with different text.
     */
    public static final String pw = "pw";
    public static final String realname = "realname";
    public static final String intro = "intro";
    public static final String tag = "tag";
    public static final String title = "title";
    public static final String mobile = "mobile";
    public static final String telephone = "telephone";
    public static final String e_mail = "e_mail";
    public static final String code_shop = "code_shop";
    public static final String authentication = "authentication";
    public static final String company_name = "company_name";
    public static final String identity_card = "identity_card";
    public static final String photo = "photo";
    public static final String supplier_name = "supplier_name";
    public static final String summary = "summary";
    public static final String company_contacts = "company_contacts";
    public static final String no_secret_pwd = "no_secret_pwd";
    public static final String sale_value = "sale_value";
    public static final String category_id = "category_id";
    /**
     * category_id_1 to category_id_5 and category_name_1 to category_name_5 count from 1 and have
     * no _0 entry, so a key built from a zero-based index needs one added to it.
     */
    public static final String category_id_1 = "category_id_1";
    public static final String category_id_2 = "category_id_2";
    public static final String category_id_3 = "category_id_3";
    public static final String category_id_4 = "category_id_4";
    public static final String category_id_5 = "category_id_5";
    public static final String category_name_1 = "category_name_1";
    public static final String category_name_2 = "category_name_2";
    public static final String category_name_3 = "category_name_3";
    public static final String category_name_4 = "category_name_4";
    public static final String category_name_5 = "category_name_5";
    public static final String goods_number = "goods_number";
    public static final String market_price = "market_price";
    public static final String sell_price = "sell_price";
    public static final String cost_price = "cost_price";
    public static final String mosaic = "mosaic";
    public static final String user_ids = "user_ids";
    public static final String lack = "lack";
    public static final String goodsIdString = "goodsIdString";
    public static final String group_id = "group_id";
    public static final String freight_id = "freight_id";
    public static final String unit = "unit";
    public static final String ximg = "ximg";
    public static final String lunimg = "lunimg";
    public static final String icon = "icon";
    public static final String img = "img";
    public static final String name = "name";
    public static final String hint = "hint";
    public static final String area_id = "area_id";
    public static final String data = "data";
    public static final String content = "content";
    /**
     * pic1 to pic3 and the unnumbered pic are four separate keys.
     */
    public static final String pic1 = "pic1";
    public static final String pic2 = "pic2";
    public static final String pic3 = "pic3";
    public static final String pic = "pic";
    public static final String goods_id = "goods_id";
    public static final String create_time = "create_time";
    public static final String order_no = "order_no";
    public static final String order_id = "order_id";
    public static final String order_status = "order_status";
    public static final String detail_address = "detail_address";
    public static final String address = "address";
    public static final String seller_id = "seller_id";
    public static final String spec_shop = "spec_shop";
    public static final String aspectRatioX = "aspectRatioX";
    public static final String aspectRatioY = "aspectRatioY";
    public static final String latlng = "latlng";
    public static final String token = "token";
    public static final String fixedAspectRatio = "fixedAspectRatio";
    public static final String url = "url";
    public static final String path = "path";
    public static final String from = "from";
    public static final String kw = "kw";
    public static final String province = "province";
    public static final String sort_type = "sort_type";
    public static final String coupon_id = "coupon_id";
    public static final String version_code_android = "version_code_android";
    /**
     * banner1 to banner3 each have a matching banner1_url to banner3_url key further down; the two
     * series are separate entries.
     */
    public static final String banner1 = "banner1";
    public static final String banner2 = "banner2";
    public static final String banner3 = "banner3";
    public static final String child = "child";
    public static final String distributer = "distributer";
    public static final String is_recommend = "is_recommend";
    public static final String position = "position";
    public static final String new_guest = "new_guest";
    public static final String show_type = "show_type";
    public static final String shop_id = "shop_id";
    public static final String show_num = "show_num";
    public static final String dispose_id = "dispose_id";
    public static final String distributer_id = "distributer_id";
    public static final String save_account = "save_account";
    public static final String welcomeword = "welcomeword";
    public static final String default_size = "default_size";
    public static final String pre_sell = "pre_sell";
    public static final String days = "days";
    public static final String is_dis = "is_dis";
    public static final String up = "up";
    public static final String down = "down";
    public static final String parent_id = "parent_id";
    public static final String store_nums = "store_nums";
    public static final String refund_id = "refund_id";
    public static final String dis_refund_id = "dis_refund_id";
    /**
     * addGood and add_good hold the same text, so either constant reads or writes the same entry.
     * This is one of only two constants whose value differs from its name.
     */
    public static final String addGood = "add_good";
    public static final String add_good = "add_good";
    public static final String host_city = "host_city";
    public static final String store_storage_alarm = "store_storage_alarm";
    public static final String seller_note = "seller_note";
    public static final String welcome_photo = "welcome_photo";
    public static final String welcome_title = "welcome_title";
    public static final String seller_cid = "seller_cid";
    public static final String seller_pid = "seller_pid";
    public static final String isShow = "isShow";
    public static final String show_num_type = "show_num_type";
    /**
     * allbalance and balance are two separate keys.
     */
    public static final String allbalance = "allbalance";
    public static final String new_order = "new_order";
    public static final String is_del = "is_del";
    public static final String wechat_account = "wechat_account";
    public static final String delivery_code = "delivery_code";
    public static final String searchType = "searchType";
    public static final String current = "current";
    public static final String keyword = "keyword";
    public static final String shop_welcome = "shop_welcome";
    public static final String shop_profile = "shop_profile";
    /**
     * pageNum maps to the lowercase pagenums, with an extra s, not to its own name, so writing the
     * literal pageNum elsewhere would miss this key. page and pageIndex are further separate keys.
     */
    public static final String pageNum = "pagenums";
    public static final String true_name = "true_name";
    public static final String one_category = "one_category";
    public static final String two_category = "two_category";
    public static final String page = "page";
    public static final String alias = "alias";
    public static final String moduleData = "moduleData";
    public static final String shopname = "shopname";
    public static final String wechat_sort = "wechat_sort";
    public static final String read_status = "read_status";
    public static final String info = "info";
    public static final String send_time = "send_time";
    public static final String msg = "msg";
    /**
     * These three follow the banner1 to banner3 numbering, one key per banner.
     */
    public static final String banner1_url = "banner1_url";
    public static final String banner2_url = "banner2_url";
    public static final String banner3_url = "banner3_url";
    public static final String recommend_name = "recommend_name";
    public static final String pageIndex = "pageIndex";
    /**
     * The failure and success keys differ only in their first word, so the two cannot be swapped.
     */
    public static final String failure_show_authentication = "failure_show_authentication";
    public static final String success_show_authentication = "success_show_authentication";
    public static final String belong_industry = "belong_industry";
    public static final String module_type = "module_type";
    public static final String isFirst = "isFirst";
    public static final String isLogin = "isLogin";
    public static final String linkUrl = "linkUrl";
    public static final String imageUrl = "imageUrl";
    public static final String general_type = "general_type";
    public static final String withdrawcash = "withdrawcash";
    /**
     * Built once, when the class loads, from the external storage root at that moment. With root
     * /storage/emulated/0 this gives /storage/emulated/0/Mitevel/Aotumao/image/, the same path as
     * THIRD_IMAGE_DIR. The trailing separator lets callers append a file name directly.
     */
    public static final String takePhotoDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + FirstFolder + File.separator + SecondFolder + File.separator + ThirdFolder + File.separator;
    /**
     * This reads the same root as takePhotoDir, but each directory level gets its own constant
     * ending in a separator. With root /storage/emulated/0, FIRST_IMAGE_DIR is
     * /storage/emulated/0/Mitevel/ and SECOND_IMAGE_DIR adds Aotumao/.
     */
    public static final String FIRST_IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + File.separator + FirstFolder + File.separator;
    /**
     * This is built from FIRST_IMAGE_DIR, so declaration order matters. Moving it above
     * FIRST_IMAGE_DIR is a compile error for an illegal forward reference.
     */
    public static final String SECOND_IMAGE_DIR = FIRST_IMAGE_DIR + SecondFolder + File.separator;
    /**
     * These strings only name paths; nothing here creates the folders on disk.
     */
    public static final String THIRD_IMAGE_DIR = SECOND_IMAGE_DIR + ThirdFolder + File.separator;
}
