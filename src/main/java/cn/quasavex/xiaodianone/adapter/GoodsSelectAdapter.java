/*
 * Shows a checkable list of goods and records which ones the user picks, for either a sale or a
 * purchase flow chosen by isFromWhere. Each row is bound from listInfos and, at the same index,
 * from realPrices, so the two lists must line up by position. Selection is kept in two places that
 * the click handlers update together: isCheckMap, keyed by row position and used to restore the
 * checkbox on recycled rows, and datas, the chosen items that callers read through getDatas.
 * Tapping either the checkbox or the whole row toggles the choice.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.GoodsNumber;
import cn.quasavex.xiaodianone.model.RealPrice;
import cn.quasavex.xiaodianone.model.Root;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<Root.Info> listInfos;
    private BitmapUtils utils;
    /**
     * Selected items in the order they were picked; only the click handlers in getView add to it
     * or remove from it.
     */
    private List<Root.Info> datas = new ArrayList<>();
    private ArrayList<RealPrice> realPrices;
    private ArrayList<GoodsNumber> goodsNumbers;
    /**
     * Positions of checked rows; a key is present only while its row is checked, so a missing key
     * means unchecked and the stored value is always true.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * 1 selects market (sale) prices and labels, 2 selects cost (purchase) prices and labels; any
     * other value leaves those texts as the layout or a recycled row had them.
     */
    private int isFromWhere;

    public GoodsSelectAdapter(Context mContext, List<Root.Info> listInfos, ArrayList<RealPrice> realPrices, ArrayList<GoodsNumber> goodsNumbers, int isFromWhere) {
        super();
        this.mContext = mContext;
        this.listInfos = listInfos;
        utils = new BitmapUtils(mContext);
        inflater = LayoutInflater.from(mContext);
        this.realPrices = realPrices;
        this.goodsNumbers = goodsNumbers;
        this.isFromWhere = isFromWhere;
    }

    /**
     * Returns the live list held by the adapter, so the caller sees later selection changes.
     */
    public List<Root.Info> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return listInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Final so the click listeners created below can reach this row's views.
        final ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_acitivty_select_goods_listview, viewGroup, false);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById( R.id.text_view_title);
            holder.market_price = (TextView)convertView.findViewById( R.id.resale_price);
            holder.store_nums =(TextView) convertView.findViewById(R.id.repertory);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView);
            holder.goods_select = (CheckBox) convertView.findViewById(R.id.goods_select);
            holder.goods_coding = (TextView)convertView.findViewById(R.id.goods_coding);
            holder.lly_item_select_goods = (LinearLayout) convertView.findViewById(R.id.lly_item_select_goods);
            holder.goods_number = (TextView)convertView.findViewById(R.id.goods_number);
            holder.ed_real_price = (TextView) convertView.findViewById(R.id.ed_real_price);
            holder.tv_show = (TextView) convertView.findViewById(R.id.textView3);
            holder.tv_input = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        //来自哪里（活动，进货）
        if (isFromWhere == 1) {
            holder.tv_show.setText(R.string.sale_price1);
            holder.tv_input.setText(R.string.reality_sale1);
        } else if (isFromWhere == 2) {
            holder.tv_show.setText(R.string.purchase_price1);
            holder.tv_input.setText(R.string.reality_price1);
        }

        //判断该商品是否对应Map中的键
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            holder.goods_select.setChecked(true);
        } else {
            holder.goods_select.setChecked(false);
        }

        holder.goods_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.goods_select.isChecked()) {
                    datas.add(listInfos.get(position));
                    isCheckMap.put(position, true);
                } else {
                    if (isCheckMap.containsKey(position)) {
                        isCheckMap.remove(position);
                    }
                    if (datas.contains(listInfos.get(position))) {
                        datas.remove(listInfos.get(position));
                    }
                }
            }
        });

        holder.lly_item_select_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.goods_select.isChecked()) {
                    holder.goods_select.setChecked(false);

                    //判断该商品是否对应Map中的键
                    if (isCheckMap.containsKey(position)) {
                        isCheckMap.remove(position);
                    }
                    if (datas.contains( listInfos.get(position))) {
                        datas.remove( listInfos.get(position));
                    }
                } else {
                    holder.goods_select.setChecked(true);
                    isCheckMap.put(position, true);
                    datas.add( listInfos.get(position));
                }
            }
        });

        holder.name.setText(listInfos.get(position).getName());

        //来自哪里（活动，进货）
        if (isFromWhere == 1) {
            holder.market_price.setText(listInfos.get(position).getMarket_price());
        } else if (isFromWhere == 2) {
            holder.market_price.setText(listInfos.get(position).getCost_price());
        }

        // A unit of "" or the text "null" falls back to 件: stock 5 with unit 箱 shows 库存 5箱, and
        // stock 5 with unit "" shows 库存 5件.
        if (listInfos.get(position).getUnit().equals("") || listInfos.get(position).getUnit().equals("null")) {
            holder.store_nums.setText("库存 " + listInfos.get(position).getStore_nums() + "件");
        } else {
            holder.store_nums.setText("库存 " + listInfos.get(position).getStore_nums() + listInfos.get(position).getUnit());
        }
        holder.goods_coding.setText("商品通用编码:" + listInfos.get(position).getCode());
        // The stored image path is appended to a fixed base URL, and BitmapUtils loads the result
        // into the row's ImageView.
        utils.display(holder.img, "http://images.example/" + listInfos.get(position).getImg());

        //来自哪里（活动，进货）
        if (isFromWhere == 1) {
            holder.ed_real_price.setText(realPrices.get(position).getMarket_price());
        } else if (isFromWhere == 2) {
            holder.ed_real_price.setText(realPrices.get(position).getCost_price());
        }
        // The quantity is reset to 1 on every bind; nothing here keeps a per-row quantity.
        holder.goods_number.setText("1");
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a new row is inflated.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView market_price;
        public TextView store_nums;
        public TextView goods_coding;
        public TextView goods_number;
        public TextView tv_show;
        public TextView tv_input;
        public TextView ed_real_price;
        public ImageView img;
        public CheckBox goods_select;
        public LinearLayout lly_item_select_goods;
    }

}
