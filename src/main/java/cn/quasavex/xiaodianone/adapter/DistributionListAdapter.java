/*
 * Binds goods rows showing price, stock and commission, each with delete and share icons. The
 * adapter does no deleting or sharing itself. Each icon click is passed to the host through
 * ShouldDelGoods or ShareInterface, which the host sets with setDelListener and setShareInterface.
 * The share link is built from the item's goods_id and the seller id, which is read from
 * preferences in the constructor.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.DistributionListItem;

import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class DistributionListAdapter extends BaseAdapter{
    private BitmapUtils utils;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<DistributionListItem> listItems;
    private ShouldDelGoods shouldDelGoods;
    private ShareInterface shareInterface;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private UniversalImageLoader imageLoader;
    private String uid;
    /**
     * uid is resolved once here: the shop id first, then the "seller_id" preference when that is
     * empty. Every share link uses this value.
     */
    public DistributionListAdapter(Context context, List<DistributionListItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.layoutInflater = LayoutInflater.from(context);

        utils = new BitmapUtils(context);
        imageLoader =  new UniversalImageLoader(context, R.drawable.goods_defaults);
        sharedPreferencesUtil = new SharedPreferencesUtils(context);
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)){
            uid = (String) sharedPreferencesUtil.get("seller_id","");
        }
    }
    /**
     * Must be set before a delete icon can be tapped, because the click handler calls it with no
     * null check.
     */
    public void setDelListener(ShouldDelGoods shouldDelGoods){
        this.shouldDelGoods = shouldDelGoods;
    }
    /**
     * Must be set before a share icon can be tapped, for the same reason.
     */
    public void setShareInterface(ShareInterface shareInterface){
        this.shareInterface = shareInterface;
    }

    /**
     * Only replaces the reference, so the caller must call notifyDataSetChanged. Click handlers
     * read listItems when they fire, so they see the new list.
     */
    public void setData(List<DistributionListItem> listItems){
        this.listItems = listItems;
    }
    public List<DistributionListItem> getData(){
        return listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.distribution_list_item, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_image_show);
            holder.title = (TextView) convertView.findViewById(R.id.item_tv_title);
            holder.color = (TextView) convertView.findViewById(R.id.item_tv_color);
            holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
            holder.sellPrice = (TextView) convertView.findViewById(R.id.item_tv_sell_price);
            holder.commission = (TextView) convertView.findViewById(R.id.item_tv_commission);
            holder.share = (ImageView) convertView.findViewById(R.id.item_image_share);
            holder.del = (ImageView) convertView.findViewById(R.id.item_image_del);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        DistributionListItem item = listItems.get(position);
        holder.title.setText(item.getTitle());
        holder.color.setText(item.getColor());
        holder.stock.setText(item.getStock());
        holder.sellPrice.setText(item.getSellPrice());
        holder.commission.setText(item.getCommission());
        // getImage() holds a path relative to the site root, so the root is prepended here. The
        // raw path is what gets passed to shareUrl.
        imageLoader.displayImage("http://www.shop.example/"+listItems.get(position).getImage(),holder.image);
        // New listeners are built on every bind with the current position. A recycled row
        // therefore acts on the item it is showing now, not the one it was created for.
        holder.del.setOnClickListener(getDelListener(position));
        holder.share.setOnClickListener(getShareListener(position));
        return convertView;
    }
//利用universalimageloader加载图片
    private ImageLoadingListener getImageLoadingListener(int position, final ImageView imageView) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }
    static class Holder{
        ImageView image;
        ImageView del;
        ImageView share;
        TextView title;
        TextView color;
        TextView stock;
        TextView sellPrice;
        TextView commission;
    }
    /**
     * Receives the item's id field, not goods_id.
     */
    public interface ShouldDelGoods{
        void sureDel(String id);
    }
    public interface ShareInterface{
        /**
         * url is the full product page link, title is the item title, and image is the relative
         * image path as stored on the item.
         */
        void shareUrl(String url,String title,String image);
    }

    private View.OnClickListener getDelListener(final int position) {
        return (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's id to the host, which decides whether to delete it. The list is
                // read at click time, so position indexes whatever list setData last installed.
                shouldDelGoods.sureDel(listItems.get(position).id);
            }
        });
    }

    private View.OnClickListener getShareListener(final int position) {
        return (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the product link from goods_id, while delete uses id. The seller_id
                // parameter is the uid resolved in the constructor.
                shareInterface.shareUrl("http://www.shop.example/wesite/index.php?controller=goods&action=show&id="+listItems.get(position).goods_id+"&seller_id="+uid,listItems.get(position).getTitle(),listItems.get(position).getImage());
            }
        });
    }
}
