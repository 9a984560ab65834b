package cn.quasavex.xiaodianone.activity;

/**
 * 库存盘点: the seller's stock report web page.
 */
public class StockActivity extends CloudMallActivity {

    @Override
    protected String getPagePath() {
        return "seller/index.php?controller=sheet&action=report_stock";
    }

    @Override
    protected String getPageTitle() {
        return "库存盘点";
    }
}
