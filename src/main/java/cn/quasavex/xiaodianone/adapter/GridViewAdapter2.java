/*
 * Same image grid as GridViewAdapter but capped at two pictures: it shows each picked bitmap with
 * a delete icon and appends an add tile until the limit is reached. Deleting removes the item from
 * the list passed in and redraws, unless ClickCancel(true) has blocked it.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter2 extends BaseAdapter {
    private LayoutInflater inflater; // 视图容器
    private boolean shape;

    // 判断是否被选中
    private int selectedPosition = -1;
    private Handler handler;
    /**
     * When true the delete icon does nothing; changed only through ClickCancel.
     */
    public boolean flag = false;
    private Context context;
    /**
     * Holds the caller's list reference, so a delete here also removes the image from the caller's
     * list.
     */
    private List<ImageItem> imageItemList;

    public GridViewAdapter2(Context context, Handler handle, ArrayList<ImageItem> tempSelectBitmap) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handle;
        this.imageItemList = tempSelectBitmap;
    }

    public void update() {
    }

    public int getCount() {
        // With two images no add tile is shown; otherwise one extra cell is added: 1 image gives 2
        // cells, the image at 0 and the add tile at 1.
        if (imageItemList.size() == 2) {
            return 2;
        }
        return (imageItemList.size() + 1);
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_pic, parent, false);

            holder.item_grid_pic = (ImageView) convertView.findViewById(R.id.item_grid_pic);

            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view_del);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Position equal to the image count is the add tile, so its delete icon is hidden.
        if (position == imageItemList.size()) {

            holder.item_grid_pic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));

            holder.imageView.setVisibility(View.GONE);

            if (position == 9) {

                holder.item_grid_pic.setVisibility(View.GONE);
            }
        } else {

            // Restores the delete icon, which a recycled add-tile view would still have hidden.
            holder.imageView.setVisibility(View.VISIBLE);

            holder.item_grid_pic.setImageBitmap(imageItemList.get(position).getBitmap());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (flag == false) {

                        // Removal shifts later images down; the redraw rebinds listeners with the
                        // new positions.
                        imageItemList.remove(position);

                        notifyDataSetChanged();
                    }

                }
            });

        }
        return convertView;
    }
    /**
     * 点击按钮的操作
     */
    public void ClickCancel(boolean falg) {
        // Pass true to disable deleting images and false to enable it again.
        this.flag = falg;
    }

    /**
     * ViewHolder
     */
    public class ViewHolder {

        public ImageView item_grid_pic;
        public ImageView imageView;
    }

}
