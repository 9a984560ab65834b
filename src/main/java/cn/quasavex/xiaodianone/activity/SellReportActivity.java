package cn.quasavex.xiaodianone.activity;

/**
 * 销售统计: the seller's sales report web page.
 */
public class SellReportActivity extends CloudMallActivity {

    @Override
    protected String getPagePath() {
        return "seller/index.php?controller=sheet&action=report_sale";
    }

    @Override
    protected String getPageTitle() {
        return "销售报表";
    }
}
