/*
 * Lists the goods of an offline sale, each with a name, image, quantity and editable sale price.
 * It keeps the activity's money_sum and money_get fields equal to the sum of price × quantity. The
 * constructor computes the opening total; after that the add, reduce and delete buttons recompute
 * it through showPrice, and price edits recompute it through judgePrice. Two lists run side by
 * side: infos holds the goods, with price and quantity as strings, and offLinePrices holds each
 * row's edit state (the typed price and whether the row has focus) at the same index. Because
 * ListView recycles rows, getView detaches the previous TextWatcher before setting text, and it
 * tracks focus in offLinePrices rather than in the views.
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
import cn.quasavex.xiaodianone.activity.OfflineSaleActivity;
import cn.quasavex.xiaodianone.model.OffLinePrice;
import cn.quasavex.xiaodianone.model.Root;
import cn.quasavex.xiaodianone.test.SimpeTextWather;

import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OfflineSaleAdapter extends BaseAdapter {
    private BitmapUtils utils;
    /**
     * Running total used only by the constructor's loop. It starts at 0, and the later
     * recalculations use their own local sums instead.
     */
    private double sum;
    /**
     * Last total from the constructor or judgePrice. It is built from a double, so it holds the
     * double's binary value until setScale(2, HALF_UP) rounds it for display; e.g. new
     * BigDecimal(0.1) is slightly above 0.1 and is shown as 0.10.
     */
    private BigDecimal total_money;
    /**
     * Price parsed from the row being edited; every text change overwrites it.
     */
    private BigDecimal unit_price;
    private OfflineSaleActivity mContext;
    private List<Root.Info> infos;
    /**
     * Kept in step with infos: row i's edit state is offLinePrices.get(i), so both lists must keep
     * the same order and offLinePrices must be at least as long. Both lists are the caller's own
     * objects, and deletes change them in place.
     */
    private ArrayList<OffLinePrice> offLinePrices;
    private LayoutInflater inflater;
    private BigDecimal count;

    public OfflineSaleAdapter(OfflineSaleActivity context,List<Root.Info> info,ArrayList<OffLinePrice> offLinePrices){
        this.mContext=context;
        inflater=LayoutInflater.from(context);
        infos=info;
        utils=new BitmapUtils(mContext);
        this.offLinePrices=offLinePrices;
        //初始化金额
        total_money=new BigDecimal("0");
        // Opening total: each item with a non-empty price adds price × exp. E.g. prices "2.50" and
        // "4" with quantities "2" and "3" give 5.0 + 12.0 = 17.0, shown as 17.00. An empty list
        // shows 0.00.
        for(Root.Info moneyInfo:info){
            if(TextUtils.isEmpty(moneyInfo.getMarket_price())){
                moneyInfo.setMarket_price(moneyInfo.getMarket_price());
                // An item with no price and an empty quantity gets quantity "0".
                if(TextUtils.isEmpty(moneyInfo.getExp())){
                    moneyInfo.setExp("0");
                }
            }
            if(TextUtils.isEmpty(moneyInfo.getMarket_price())){
                // An item without a price adds nothing, and total_money just takes the sum so far.
                total_money=new BigDecimal(sum);
            }else {double unit_money= Double.parseDouble(moneyInfo.getMarket_price().trim());
                // exp must hold a whole number; Integer.valueOf throws on anything else.
                int num = Integer.valueOf(moneyInfo.getExp());
                sum += num * unit_money;
                total_money = new BigDecimal(sum);
            }
        }
        // money_sum and money_get belong to OfflineSaleActivity and must already be set up when
        // the adapter is constructed.
        mContext.money_sum.setText(total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        mContext.money_get.setText(total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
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
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final ViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows take their
        // ViewHolder from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_purchase_activity_listitem, viewGroup, false);
            holder.text_view_title=(TextView)convertView.findViewById(R.id.text_view_title);
            holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
            holder.edit_text_price=(EditText)convertView.findViewById(R.id.edit_text_price);
            holder.btn_del=(ImageButton)convertView.findViewById(R.id.btn_del);
            holder.btn_number=(TextView)convertView.findViewById(R.id.btn_number);
            holder.btn_reduce=(ImageButton)convertView.findViewById(R.id.btn_reduce);
            holder.btn_add=(ImageButton)convertView.findViewById(R.id.btn_add);
            holder.item_divider=(ImageView)convertView.findViewById(R.id.item_divider);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        //设置数量
        holder.btn_number.setText(infos.get(position).getExp());
        //设置每项标题
        holder.text_view_title.setText(infos.get(position).getName());
        //动态设置每项图片
        utils.display(holder.imageView,"http://www.store.example/"+infos.get(position).getImg());
        //Adapter中调用按钮的点击事件
        holder.btn_add.setOnClickListener(new MyAddListener(position));
        // All three button listeners are created anew on each bind with the current position, so a
        // recycled row's buttons act on the item it now shows.
        holder.btn_reduce.setOnClickListener(new MyReduceListener(position));
        holder.btn_del.setOnClickListener(new MyDelListener(position));
        //最后一项的分割线隐藏
        if(position==infos.size()-1){
          // Both branches set the visibility because a recycled row may come from the last
          // position or move to it.
          holder.item_divider.setVisibility(View.INVISIBLE);
        }else {
            holder.item_divider.setVisibility(View.VISIBLE);
        }
        final OffLinePrice offLinePrice=offLinePrices.get(position);
        // The watcher from this row's previous binding is stored in the EditText's tag. Removing
        // it before setText stops that setText from firing the old watcher and writing this price
        // into another item.
        if(holder.edit_text_price.getTag() instanceof  TextWatcher){
            holder.edit_text_price.removeTextChangedListener( (TextWatcher)   holder.edit_text_price.getTag()
            );
        }
        // A missing price clears any text the recycled box still holds.
        if(TextUtils.isEmpty(offLinePrice.getMarket_price())){
            holder.edit_text_price.setText("");
        }else {
            holder.edit_text_price.setText(offLinePrice
                    .getMarket_price());
        }
        // Focus follows the flag in offLinePrices, not the view. Only the row marked by
        // checkGoodsNumber asks for focus and the others drop it, so the cursor stays on the
        // edited item even after notifyDataSetChanged rebinds every row.
        if(offLinePrice.isFocus()){
            if(!holder.edit_text_price.isFocused()){
                holder.edit_text_price.requestFocus();
            }
            offLinePrice.getMarket_price();
        }else {
            if(holder.edit_text_price.isFocused()){
                holder.edit_text_price.clearFocus();
            }
        }
        final ViewHolder holder1=holder;
        // When the finger lifts, this row is marked as the focused one. Returning false lets the
        // EditText still handle the touch itself.
        holder.edit_text_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    boolean focus=offLinePrice.isFocus();
                    checkGoodsNumber(position);
                    // Requests focus only when neither the stored flag nor the view already had
                    // it.
                    if(!(focus||holder1.edit_text_price.isFocused())){
                        holder1.edit_text_price.requestFocus();
                        holder1.edit_text_price.onWindowFocusChanged(true);
                    }
                }
                return false;
            }
        });
        //设置价格输入的监听
        TextWatcher watcherNumber=new SimpeTextWather(){
            @Override
            public void afterTextChanged(Editable s) {
                // For a cleared box, both lists get a null price. The else branch further down
                // then writes "0" into the box, which runs this watcher again and stores "0".
                if(TextUtils.isEmpty(s)){
                    offLinePrice.setMarket_price(null);
                    infos.get(position).setMarket_price(null);
                }else{
                    // Only the first character is checked: ".5" is rejected with a toast and
                    // nothing is stored, while "0.5" is accepted.
                    String str=String.valueOf(s).substring(0,1);
                    //加入判断，如果str=.表示输入的第一个值为小数点
                    if(str.equals(".")){
                        ToastUtils.showMessage("不能以小数点开头");
                        return;
                    }
                    offLinePrice.setMarket_price(String.valueOf(s));
                    //输入值的时候给实体类对应值重新赋值
                    infos.get(position).setMarket_price(String.valueOf(s));
                }

                //获取光标的位置
                int editStart = holder1.edit_text_price.getSelectionStart();
                int editEnd = holder1.edit_text_price.getSelectionEnd();
                //把输入值赋给unit_price，这里初始化了unit_price
                String price = holder1.edit_text_price.getText().toString().trim();
                // The stored price is BigDecimal's own form of the text, so "007" is stored as "7"
                // and "12.50" stays "12.50".
                if (price.length() > 0){
                    unit_price=new BigDecimal(price);
                    infos.get(position).setMarket_price(""+String.valueOf(unit_price));
                }else{
                    unit_price=new BigDecimal("0");
                    holder1.edit_text_price.setText("0");
                    infos.get(position).setMarket_price(""+String.valueOf(unit_price));
                }

                // The accepted range is from 0 up to but not including 1000000: 999999.99 passes,
                // while 1000000 goes to the trimming branch. Both accepting branches only
                // recompute the totals.
                BigDecimal mininum =new BigDecimal("0");
                //设置上限
                BigDecimal maximum =new BigDecimal("1000000");
                //对销售价格的限定0~999999
                //如果unit_price大于0并且小于1000000
                if((unit_price.compareTo(mininum)>0)&&(unit_price.compareTo(maximum)<0)){
                    //判断price
                    judgePrice();

                }else if(unit_price.compareTo(mininum)==0){

                    judgePrice();

                }else{
                    ToastUtils.showMessage("您输入的销售价格必须在0~999999之间！");
                    //删除多余输入的字符
                    s.delete(editStart - 1, editEnd);
                    holder1.edit_text_price.setText(s);
                    infos.get(position).setMarket_price(s.toString());
                    int tempSelection = editStart - 1;
                    //重新设置光标位置
                    holder1.edit_text_price.setSelection(tempSelection);
                }
            }
        };
        // The watcher is added after every setText above, so binding does not fire it. The tag
        // lets the next binding remove it.
        holder.edit_text_price.addTextChangedListener(watcherNumber);
        holder.edit_text_price.setTag(watcherNumber);
        return convertView;
    }
    //删除按钮的点击事件
    private class MyDelListener implements View.OnClickListener {

        /**
         * pos is fixed at bind time. notifyDataSetChanged rebinds every row right after a delete,
         * so the rows that follow get listeners with their new indexes.
         */
        private int pos;
        public MyDelListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            // Removing from both lists keeps row state aligned with the goods.
            offLinePrices.remove(pos);
            infos.remove(infos.get(pos));
            notifyDataSetChanged();
            //根据剩余数据设置分割线状态
            if(infos.size()==0){
                // divider belongs to the activity and is hidden once no goods remain.
                mContext.divider.setVisibility(View.GONE);
            }else {
                mContext.divider.setVisibility(View.VISIBLE);
            }
            // showPrice sums each item's price × quantity, as judgePrice does after price edits.
            showPrice();
        }
    }


    //修改减号的点击事件
    private class MyReduceListener implements View.OnClickListener {
        private int pos;

        public MyReduceListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {
            int number = Integer.valueOf(infos.get(pos).getExp());
            // Quantity never goes below 1: at 1 the else branch writes "1" again and recomputes
            // the row total.
            if (number > 1) {
                number--;
                infos.get(pos).setExp(number+"");
                // The row total is price × new quantity, or 0 when there is no price; e.g. price
                // "3.5" with quantity going from 3 to 2 gives 7.0.
                Double d=TextUtils.isEmpty(infos.get(pos).getMarket_price())?0:Double.valueOf(infos.get(pos).getMarket_price())*number;
                infos.get(pos).setTotal_market(d);
                notifyDataSetChanged();

            } else {
                infos.get(pos).setExp("1");
                int num=Integer.valueOf(infos.get(pos).getExp());
                Double d=TextUtils.isEmpty(infos.get(pos).getMarket_price())?0:Double.valueOf(infos.get(pos).getMarket_price())*num;
                infos.get(pos).setTotal_market(d);
                notifyDataSetChanged();
            }
            showPrice();

        }
    }

    //修改加号的点击事件
    private class MyAddListener implements View.OnClickListener {
        private int pos;

        public MyAddListener(int position) {
            this.pos = position;
        }

        @Override
        public void onClick(View v) {

            int number = Integer.valueOf(infos.get(pos).getExp());
            // store_nums is the stock limit, and the quantity rises only while it is below it:
            // stock 5 allows 4 → 5 but not 5 → 6, which shows a toast instead.
            int storeNums = Integer.parseInt(infos.get(pos).getStore_nums());

            if (storeNums > number) {
                number++;
                infos.get(pos).setExp(number+"");
                Double d=TextUtils.isEmpty(infos.get(pos).getMarket_price())?0:Double.valueOf(infos.get(pos).getMarket_price())*number;
                infos.get(pos).setTotal_market(d);
                notifyDataSetChanged();
                showPrice();
            } else {
               ToastUtils.showMessage("添加数量不能大于库存数量");
            }
        }
    }
    /**
     * Gives the same sum as judgePrice but keeps it local, so total_money is not updated here.
     * E.g. (price "2", quantity "3") and (empty price, quantity "1") give 6.00.
     */
    private void showPrice() {
        double sum=0.00;
        for (Root.Info moneyInfo :infos ){
            sum+=TextUtils.isEmpty(moneyInfo.getMarket_price())?0:Double.parseDouble(moneyInfo.getMarket_price().trim())*Integer.valueOf(moneyInfo.getExp());
        }
        BigDecimal sum_price=new BigDecimal(sum);
        mContext.money_sum.setText(sum_price.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
        mContext.money_get.setText(sum_price.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Recomputes the total from every item's price × quantity. An item with an empty price adds
     * nothing to the total.
     */
    private void judgePrice() {
        double sum = 0.00;
        for(Root.Info moneyInfo:infos){
            if(TextUtils.isEmpty(moneyInfo.getMarket_price())){
                // total_money is reassigned on every pass, so after the loop it holds the full sum
                // even when the last item has no price.
                total_money=new BigDecimal(sum);
            }else {double unit_money= Double.parseDouble(moneyInfo.getMarket_price().trim());
                int num = Integer.valueOf(moneyInfo.getExp());
                sum += num * unit_money;
                total_money = new BigDecimal(sum);
            }
        }
        mContext.money_sum.setText(total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        mContext.money_get.setText(total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }
    /**
     * Holds one row's child views and lives in the row's tag.
     */
    private static class ViewHolder{
        TextView text_view_title;
        ImageView imageView;
        EditText edit_text_price;
        ImageButton btn_del,btn_reduce,btn_add;
        TextView btn_number;
        ImageView item_divider;
    }
    /**
     * Clears every flag and then sets the one at pos, which leaves exactly one row marked as
     * focused. getView reads these flags to restore focus after a redraw.
     */
    private void checkGoodsNumber(int pos) {
        for (OffLinePrice price:offLinePrices) {
            price.setIsFocus(false);
        }
        offLinePrices.get(pos).setIsFocus(true);
    }
}
