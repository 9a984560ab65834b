// Stand-in for the shop backend, which can't be had here: part of the server in ShopServer.java.
package standin;

import static standin.ShopServer.fail;
import static standin.ShopServer.ok;
import static standin.ShopServer.page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in's account, start and home endpoints. */
public final class AccountApi {
    private AccountApi() {
    }

    static void register(ShopServer server) {
        server.service("User.login", (r, s) -> {
            ShopState.Seller seller = s.sellerByMobile(r.get("username"));
            if (seller == null || !seller.passwordMd5.equalsIgnoreCase(r.get("password"))) {
                return fail(1, "用户名或密码错误");
            }
            return seller.underReview ? fail(3, "用户正在审核中") : ok(loginInfo(seller), "登录成功");
        });
        server.service("User.memberTj", (r, s) -> {
            if (s.seller(r.get("id")) == null) {
                return fail(1, "商家不存在");
            }
            String today = ShopState.today();
            int visitors = 0;
            for (String[] visit : s.shop.visits) {
                if (visit[0].equals(r.get("id")) && visit[1].equals(today)) {
                    visitors++;
                }
            }
            int count = 0;
            double sales = 0;
            for (ShopInfoState.Order order : s.shop.orders) {
                if (String.valueOf(order.sellerId).equals(r.get("id")) && order.day.equals(today)) {
                    count++;
                    sales += order.amount;
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("new_quest", String.valueOf(visitors));
            info.put("new_order", String.valueOf(count));
            info.put("sale_value", String.format(Locale.ROOT, "%.2f", sales));
            return ok(info, "");
        });
        server.service("User.bannerList", (r, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ShopState.Banner banner : s.banners) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", banner.title);
                row.put("url", banner.image);
                row.put("detailLink", banner.link);
                list.add(row);
            }
            return ok(list, "");
        });
        server.service("User.getVersion", (r, s) -> {
            if (r.getInt("version_code_android", 0) >= s.versionCode) {
                return ok("", "当前已是最新版本");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("url", "http://www.mall.example/" + s.apkPath());
            info.put("msg", s.versionMsg);
            info.put("version_name", s.versionName);
            info.put("isForced", s.versionForced);
            return ok(info, "");
        });
        server.action("seller/store_state", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            return seller == null ? fail(1, "商家不存在") : ok(seller.storeState, "");
        });
        server.action("telephone_code/add", (r, s) -> {
            String phone = r.get("telephone");
            String error = phoneError(phone);
            if (error == null && s.sellerByMobile(phone) != null) {
                error = "该手机号已注册";
            }
            return error != null ? fail(1, error) : ok(sendSms(s, phone), "验证码已发送");
        });
        server.action("seller/add", (r, s) -> {
            String phone = r.get("telephone");
            String error = phoneError(phone);
            if (error == null && r.get("code").isEmpty()) {
                error = "请输入验证码";
            } else if (error == null && r.get("pw").isEmpty()) {
                error = "请输入密码";
            } else if (error == null && s.sellerByMobile(phone) != null) {
                error = "该手机号已注册";
            } else if (error == null && !useSms(s, phone, r.get("code"))) {
                error = "验证码错误";
            }
            if (error != null) {
                return fail(1, error);
            }
            ShopState.Seller seller = s.addSeller(phone, r.get("pw"));
            seller.inviter = r.get("from");
            seller.storeState = 2;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("seller_id", String.valueOf(seller.id));
            info.put("alias", "seller_" + seller.id);
            info.put("tag", "seller");
            return ok(info, "注册成功");
        });
        server.service("User.sellerSms", (r, s) -> smsToSeller(r.get("tell"), s));
        server.service("User.sellerSms2", (r, s) -> smsToSeller(r.get("tell"), s));
        server.service("User.sellerSms1", (r, s) -> {
            String error = phoneError(r.get("tell"));
            return error != null ? fail(1, error) : ok(sendSms(s, r.get("tell")), "验证码已发送");
        });
        server.service("User.getUser", (r, s) -> {
            ShopState.Seller seller = s.sellerByMobile(r.get("tell"));
            if (seller == null) {
                return fail(1, "该手机号未注册");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", String.valueOf(seller.id));
            return ok(info, "");
        });
        server.service("Password.changePassWord", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            return seller.passwordMd5.equalsIgnoreCase(r.get("opwd")) ? newPassword(seller, r.get("pwd"))
                    : fail(1, "原密码错误");
        });
        server.service("Password.changePassWord1", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("id"));
            return seller == null ? fail(1, "商家不存在") : newPassword(seller, r.get("pwd"));
        });
        server.service("User.memberTell", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("id"));
            String error = seller == null ? "商家不存在" : phoneError(r.get("tell"));
            if (error == null && s.sellerByMobile(r.get("tell")) != null) {
                error = "此号码已经和该用户绑定";
            }
            if (error != null) {
                return fail(1, error);
            }
            seller.mobile = r.get("tell");
            return ok("", "更新完成");
        });
        server.action("seller/getSellerInfo", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("nickname", seller.nickname);
            info.put("img", seller.logo);
            info.put("allamount", seller.allbalance);
            info.put("amount", seller.balance);
            return ok(info, "");
        });
        server.action("seller/basic_info", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            if (r.params.containsKey("nickname")) {
                if (r.get("nickname").trim().isEmpty()) {
                    return fail(1, "昵称不能为空");
                }
                seller.nickname = r.get("nickname");
                seller.logo = r.get("logo");
                seller.sex = r.get("sex");
                seller.wechatAccount = r.get("wechat_account");
                return ok("", "保存成功");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("logo", seller.logo);
            info.put("nickname", seller.nickname);
            info.put("sex", seller.sex);
            info.put("wechat_account", seller.wechatAccount);
            return ok(info, "");
        });
        server.service("User.uploadData", (r, s) -> {
            if (r.files.containsKey("pic")) {
                return ok(storeUpload(s, r.files.get("pic").get(0)), "上传成功");
            }
            List<String> paths = new ArrayList<>();
            for (byte[] pic : r.files.getOrDefault("pic[]", Collections.emptyList())) {
                paths.add(storeUpload(s, pic));
            }
            return paths.isEmpty() ? fail(1, "请选择图片") : ok(paths, "上传成功");
        });
        server.action("seller/authentication", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            boolean company = "1".equals(r.get("authentication"));
            String[] names = company ? new String[]{"company_name", "company_contacts"} : new String[]{"true_name"};
            String[] pics = company ? new String[]{"pic", "pic1", "pic2", "pic3"} : new String[]{"pic", "pic1", "pic2"};
            String error = seller == null ? "商家不存在" : seller.storeState == 1 ? "店主认证已通过"
                    : seller.storeState == 3 ? "店主认证正在审核中" : null;
            for (String name : names) {
                if (error == null && r.get(name).trim().isEmpty()) {
                    error = company ? "请填写企业名称和法人" : "请填写店主姓名";
                }
            }
            for (String name : pics) {
                if (error == null && !s.files.containsKey(r.get(name))) {
                    error = "请上传全部证件照片";
                }
            }
            if (error != null) {
                return fail(1, error);
            }
            seller.certType = company ? 1 : 0;
            if (company) {
                seller.companyName = r.get("company_name");
                seller.companyContacts = r.get("company_contacts");
            } else {
                seller.trueName = r.get("true_name");
            }
            seller.certPics.clear();
            for (String name : pics) {
                seller.certPics.add(r.get(name));
            }
            seller.storeState = 3;
            return ok("", "提交成功，请等待审核");
        });
        server.service("User.resMemberNew", (r, s) -> {
            String phone = r.get("cellPhone");
            String error = phoneError(phone);
            if (error == null && r.get("pwd").isEmpty()) {
                error = "请输入密码";
            } else if (error == null && s.sellerByMobile(phone) != null) {
                error = "该手机号已注册";
            }
            if (error != null) {
                return fail(1, error);
            }
            ShopState.Seller seller = s.addSeller(phone, "");
            seller.passwordMd5 = r.get("pwd").toLowerCase();
            seller.nickname = r.get("userName");
            seller.sex = r.get("sex");
            seller.logo = r.get("pic");
            seller.inviter = r.get("from_uid");
            seller.storeState = 2;
            return ok(String.valueOf(seller.id), "注册成功");
        });
        server.service("Info.getGroup", (r, s) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < INDUSTRIES.length; i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(i + 1));
                row.put("cat_icon", "");
                row.put("name", INDUSTRIES[i]);
                row.put("parent_id", "0");
                row.put("sort", String.valueOf(i + 1));
                row.put("visibility", "1");
                row.put("keywords", INDUSTRIES[i]);
                row.put("descript", "");
                row.put("title", INDUSTRIES[i]);
                row.put("seller_id", "0");
                row.put("is_cloud", "0");
                row.put("category_level", "1");
                list.add(row);
            }
            return ok(list, "");
        });
        server.service("User.memberSearch", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("seller_id"));
            if (seller == null) {
                return fail(1, "商家不存在");
            }
            boolean company = seller.certType == 1;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("shop_name", seller.shopName);
            info.put("email", seller.email);
            info.put("wechat_account", seller.wechatAccount);
            info.put("area", seller.area);
            info.put("address", seller.address);
            info.put("group_id", industryName(seller.groupId));
            info.put("is_company", company ? "1" : "0");
            info.put("true_name", seller.trueName);
            info.put("store_state", String.valueOf(seller.storeState));
            info.put("idcard", seller.idcard);
            info.put("idcard_img", company ? Collections.emptyList() : seller.certPics);
            info.put("company_name", seller.companyName);
            info.put("company_idcard", seller.companyIdcard);
            info.put("paper_img", company ? Collections.singletonList(String.join(",", seller.certPics))
                    : Collections.emptyList());
            return ok(info, "");
        });
        server.service("User.memberCode", (r, s) -> {
            ShopState.Seller seller = s.seller(r.get("id"));
            boolean company = "1".equals(r.get("is_company"));
            String pics = r.get(company ? "paper_img" : "idcard_img");
            String error = seller == null ? "商家不存在" : seller.storeState == 3 ? "资料正在审核中" : null;
            for (String name : company ? new String[]{"shop_name", "area", "address", "true_name", "idcard",
                    "business_name", "company_idcard"} : new String[]{"shop_name", "area", "address", "true_name", "idcard"}) {
                if (error == null && r.get(name).trim().isEmpty()) {
                    error = "请填写完整的店铺资料";
                }
            }
            for (String path : pics.split(",")) {
                if (error == null && !s.files.containsKey(path)) {
                    error = "请上传证件照片";
                }
            }
            if (error != null) {
                return fail(1, error);
            }
            seller.shopName = r.get("shop_name");
            seller.email = r.get("email");
            seller.wechatAccount = r.get("wechat_account");
            seller.area = r.get("area");
            seller.groupId = r.get("group_id");
            seller.address = r.get("address");
            seller.certType = company ? 1 : 0;
            seller.trueName = r.get("true_name");
            seller.idcard = r.get("idcard");
            seller.companyName = r.get("business_name");
            seller.companyIdcard = r.get("company_idcard");
            seller.certPics.clear();
            seller.certPics.addAll(Arrays.asList(pics.split(",")));
            seller.storeState = 3;
            return ok("", "提交成功");
        });
        server.page("registration_agreement/registration_agreements", (r, s) -> page("小店注册协议",
                "<p>注册即表示您同意以本人手机号开设店铺，对店铺内发布的商品与信息负责，并遵守平台的交易规则。</p>"));
        server.page("regist_article/help_center", (r, s) -> page("帮助中心",
                "<p>如何上架商品：首页 › 商品管理 › 自营商品 › 添加。</p><p>如何提现：我的 › 可提现余额。</p>"));
        server.page("members/fans_list", (r, s) -> {
            ShopState.Seller seller = s.pageSeller(r);
            if (seller == null) {
                return page("我的粉丝", "<p>登录已失效，请重新登录</p>");
            }
            StringBuilder html = new StringBuilder();
            for (ShopState.Seller fan : s.sellers) {
                if (fan.inviter.equals(seller.mobile)) {
                    html.append("<li>").append(fan.mobile, 0, 3).append("****").append(fan.mobile.substring(7))
                            .append(" ").append(fan.createTime).append("</li>");
                }
            }
            return page("我的粉丝", html.length() == 0 ? "<p>暂无粉丝</p>" : "<ul>" + html + "</ul>");
        });
    }

    static Map<String, Object> loginInfo(ShopState.Seller seller) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", seller.id);
        info.put("seller_name", seller.mobile);
        info.put("shop_name", seller.shopName);
        info.put("mobile", seller.mobile);
        info.put("true_name", seller.trueName);
        info.put("phone", seller.mobile);
        info.put("allbalance", seller.allbalance);
        info.put("balance", seller.balance);
        info.put("email", seller.email);
        info.put("address", seller.address);
        info.put("welcome_title", seller.welcomeTitle);
        info.put("welcome_remark", seller.welcomeRemark);
        info.put("welcome_photo", seller.welcomePhoto);
        info.put("password", seller.passwordMd5);
        info.put("logo", seller.logo);
        info.put("create_time", seller.createTime);
        info.put("nickname", seller.nickname);
        info.put("sex", seller.sex);
        info.put("idcard", seller.idcard);
        info.put("tag", "seller");
        info.put("alias", "seller_" + seller.id);
        return info;
    }

    /** The industries a shop can belong to (Info.getGroup: id = position + 1). */
    private static final String[] INDUSTRIES = {"服装鞋帽", "食品饮料", "美妆个护", "母婴用品", "数码家电", "家居日用",
            "生鲜果蔬", "其他"};

    private static String sendSms(ShopState s, String phone) {
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        return code;
    }

    private static boolean useSms(ShopState s, String phone, String code) {
        return s.smsCodes.remove(phone, code);
    }

    private static ShopServer.Reply smsToSeller(String phone, ShopState s) {
        String error = phoneError(phone);
        if (error == null && s.sellerByMobile(phone) == null) {
            error = "该手机号未注册";
        }
        return error != null ? fail(1, error) : ok(sendSms(s, phone), "验证码已发送");
    }

    private static String phoneError(String phone) {
        return phone.isEmpty() ? "请输入手机号" : phone.matches("1\\d{10}") ? null : "手机号码格式不正确";
    }

    private static ShopServer.Reply newPassword(ShopState.Seller seller, String md5) {
        if (md5.isEmpty()) {
            return fail(1, "请输入新密码");
        }
        seller.passwordMd5 = md5.toLowerCase();
        return ok(String.valueOf(seller.id), "密码修改成功");
    }

    private static String storeUpload(ShopState s, byte[] bytes) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "upload/" + ShopState.today().replace("-", "") + "/" + s.nextId() + (png ? ".png" : ".jpg");
        synchronized (s) {
            s.files.put(path, bytes);
        }
        return path;
    }

    /** The name of an industry of Info.getGroup (ids from 1), "" when none. */
    static String industryName(String id) {
        int index = id.matches("\\d+") ? Integer.parseInt(id) - 1 : -1;
        return index >= 0 && index < INDUSTRIES.length ? INDUSTRIES[index] : "";
    }

}
