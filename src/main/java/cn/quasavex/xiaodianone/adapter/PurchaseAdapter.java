/*
 * Binds each purchase row to two parallel lists. infos holds the product name, image, quantity
 * (exp) and the cost price used for totals, while purchasePrices holds the text shown in the price
 * box and which row has focus. Row buttons and the price watcher write straight into these lists,
 * then call notifyDataSetChanged and showPrice, so the list and the activity's totals are redrawn
 * together. Both lists must stay the same length and order, and a deletion removes the same index
 * from each.
 */
package cn.quasavex.xiaodianone.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.PurchaseActivity;
import cn.quasavex.xiaodianone.model.PurchasePrice;
import cn.quasavex.xiaodianone.model.Root;
import cn.quasavex.xiaodianone.test.SimpeTextWather;

import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 进货商品列表：每项可编辑进货价和数量。infos与purchasePrices按同一下标对应，
 * 合计金额（进货价×数量之和）写入PurchaseActivity的money_sum和money_get。
 */
public class PurchaseAdapter extends BaseAdapter {
    private BitmapUtils utils;
    private PurchaseActivity mContext;
    private List<Root.Info> infos;
    /**
     * Indexed like infos; each entry keeps a row's typed price and focus flag, because recycled
     * row views do not keep them.
     */
    private ArrayList<PurchasePrice> purchasePrices;
    private LayoutInflater inflater;

    public PurchaseAdapter(PurchaseActivity context, List<Root.Info> info, ArrayList<PurchasePrice> purchasePrices) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        infos = info;
        utils = new BitmapUtils(mContext);
        this.purchasePrices = purchasePrices;
        // Computes totals at once, so the activity's money_sum and money_get must already exist
        // when the adapter is built.
        showPrice();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_purchase_activity_listitem, viewGroup, false);
            holder.text_view_title = (TextView) convertView.findViewById(R.id.text_view_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.edit_text_price = (EditText) convertView.findViewById(R.id.edit_text_price);
            holder.btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
            holder.btn_number = (TextView) convertView.findViewById(R.id.btn_number);
            holder.btn_reduce = (ImageButton) convertView.findViewById(R.id.btn_reduce);
            holder.btn_add = (ImageButton) convertView.findViewById(R.id.btn_add);
            holder.item_divider = (ImageView) convertView.findViewById(R.id.item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数量
        holder.btn_number.setText(infos.get(position).getExp());
        //设置每项标题
        holder.text_view_title.setText(infos.get(position).getName());
        //动态设置每项图片
        utils.display(holder.imageView, "http://www.store.example/" + infos.get(position).getImg());
        // New listeners on each bind capture this position; after a deletion notifyDataSetChanged
        // rebinds every row, so the positions are refreshed.
        holder.btn_add.setOnClickListener(new MyAddListener(position));
        holder.btn_reduce.setOnClickListener(new MyReduceListener(position));
        holder.btn_del.setOnClickListener(new MyDelListener(position));
        //最后一项的分割线隐藏
        if (position == infos.size() - 1) {
            holder.item_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.item_divider.setVisibility(View.VISIBLE);
        }
        final PurchasePrice purchasePrice = purchasePrices.get(position);
        // 先移除复用行上一次的监听，再填入本行的进货价
        if (holder.edit_text_price.getTag() instanceof TextWatcher) {
            // Without this, setText below would fire the watcher of the row this view showed
            // before and store this row's price under that row's position.
            holder.edit_text_price.removeTextChangedListener((TextWatcher) holder.edit_text_price.getTag());
        }
        if (TextUtils.isEmpty(purchasePrice.getCost_price())) {
            holder.edit_text_price.setText("");
        } else {
            holder.edit_text_price.setText(purchasePrice.getCost_price());
        }
        // 刷新后保持正在编辑的输入框的焦点
        if (purchasePrice.isFocus()) {
            // Focus lives in the model because a rebind may hand this EditText to another row;
            // only the flagged row keeps or takes focus.
            if (!holder.edit_text_price.isFocused()) {
                holder.edit_text_price.requestFocus();
            }
        } else {
            if (holder.edit_text_price.isFocused()) {
                holder.edit_text_price.clearFocus();
            }
        }
        holder.edit_text_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up this row becomes the only flagged one, so the rebinds caused by
                // typing keep focus here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean focus = purchasePrice.isFocus();
                    checkFocus(position);
                    // Focus is requested by hand only when neither the model nor the view already
                    // had it.
                    if (!(focus || holder.edit_text_price.isFocused())) {
                        holder.edit_text_price.requestFocus();
                        holder.edit_text_price.onWindowFocusChanged(true);
                    }
                }
                // Returning false lets the EditText handle the touch as usual.
                return false;
            }
        });
        //设置进货价输入的监听
        TextWatcher watcherPrice = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString().trim();
                if (price.length() == 0) {
                    // 清空时按0计，setText会再次进入本监听
                    holder.edit_text_price.setText("0");
                    // Returning here skips storing; the nested call for 0 stores 0 and refreshes
                    // the total.
                    return;
                }
                // A leading dot is rejected without storing, so the previous price stays in the
                // models and the total.
                if (price.startsWith(".")) {
                    ToastUtils.showMessage("不能以小数点开头");
                    return;
                }
                BigDecimal unit_price = new BigDecimal(price);
                //对进货价格的限定0~999999
                if (unit_price.compareTo(BigDecimal.ZERO) >= 0 && unit_price.compareTo(new BigDecimal("1000000")) < 0) {
                    // The price goes into both lists: purchasePrice refills the box on rebinds,
                    // and infos feeds showPrice.
                    purchasePrice.setCost_price(price);
                    infos.get(position).setCost_price(price);
                    showPrice();
                } else {
                    ToastUtils.showMessage("您输入的进货价格必须在0~999999之间！");
                    //删除多余输入的字符
                    int editStart = holder.edit_text_price.getSelectionStart();
                    // Removes the character before the cursor; e.g. typing a seventh digit into
                    // 123456 gives 1234567, which is cut back to 123456, and that edit runs the
                    // watcher again and stores the accepted value.
                    s.delete(editStart - 1, editStart);
                }
            }
        };
        holder.edit_text_price.addTextChangedListener(watcherPrice);
        // The watcher is kept in the tag so the next bind of this view can remove it.
        holder.edit_text_price.setTag(watcherPrice);
        return convertView;
    }

    //删除按钮的点击事件
    private class MyDelListener implements View.OnClickListener {
        private int pos;

        public MyDelListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            // The same index is removed from both lists to keep them aligned; rows after pos move
            // down by one.
            purchasePrices.remove(pos);
            infos.remove(pos);
            notifyDataSetChanged();
            //根据剩余数据设置分割线状态
            if (infos.size() == 0) {
                // The activity's divider is hidden when no rows remain.
                mContext.divider.setVisibility(View.GONE);
            } else {
                mContext.divider.setVisibility(View.VISIBLE);
            }
            showPrice();
        }
    }

    //减号的点击事件，数量最少为1
    private class MyReduceListener implements View.OnClickListener {
        private int pos;

        public MyReduceListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            int number = Integer.valueOf(infos.get(pos).getExp());
            if (number > 1) {
                number--;
            } else {
                number = 1;
            }
            // e.g. exp 3 becomes 2, while 1 stays 1.
            infos.get(pos).setExp(number + "");
            notifyDataSetChanged();
            showPrice();
        }
    }

    //加号的点击事件，进货数量不受库存限制
    private class MyAddListener implements View.OnClickListener {
        private int pos;

        public MyAddListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            int number = Integer.valueOf(infos.get(pos).getExp());
            number++;
            // No upper bound; each click adds one.
            infos.get(pos).setExp(number + "");
            notifyDataSetChanged();
            showPrice();
        }
    }

    /**
     * 合计金额为每项进货价×数量之和，四舍五入保留两位小数
     */
    private void showPrice() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Root.Info info : infos) {
            // Rows with no cost price add nothing.
            if (!TextUtils.isEmpty(info.getCost_price())) {
                sum = sum.add(new BigDecimal(info.getCost_price().trim()).multiply(new BigDecimal(info.getExp())));
            }
        }
        // e.g. 12.5×2 plus 3.333×3 is 34.999, shown as 35.00; with no priced rows the text is
        // 0.00.
        String total = sum.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mContext.money_sum.setText(total);
        // Both fields receive the same total.
        mContext.money_get.setText(total);
    }

    private static class ViewHolder {
        TextView text_view_title;
        ImageView imageView;
        EditText edit_text_price;
        ImageButton btn_del, btn_reduce, btn_add;
        TextView btn_number;
        ImageView item_divider;
    }

    /**
     * 只标记pos项为获得焦点
     */
    private void checkFocus(int pos) {
        // Clearing every flag first leaves at most one row flagged.
        for (PurchasePrice price : purchasePrices) {
            price.setIsFocus(false);
        }
        purchasePrices.get(pos).setIsFocus(true);
    }
}
