/*
 * Feeds a picture grid with a trailing add tile, holding at most three images before the add tile
 * drops out. Each image tile shows a delete icon that removes its picture from the list given to
 * the constructor and redraws the grid, unless ClickCancel(true) has turned deletion off.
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

@SuppressWarnings("deprecation")
public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 视图容器
    private boolean shape;

    // 判断是否被选中
    private int selectedPosition = -1;
    private Handler handler;
    /**
     * While true, taps on the delete icon are ignored; set through ClickCancel.
     */
    public boolean flag = false;
    private Context context;
    /**
     * The constructor stores the caller's list reference, so removals made here change the
     * caller's data too.
     */
    private ArrayList<ImageItem> imageItemArrayList;


    public GridViewAdapter(Context context, Handler handle, ArrayList<ImageItem> tempSelectBitmap) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handle;
        this.imageItemArrayList = tempSelectBitmap;
    }

    public void update() {
    }

    /**
     * Adds one slot for the add tile unless three images are held: 2 images give 3 cells (two
     * pictures plus the add tile at position 2), while 3 images give 3 cells and no add tile.
     */
    public int getCount() {
        if (imageItemArrayList.size() == 3) {
            return 3;
        }
        return (imageItemArrayList.size() + 1);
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

        // The position just past the last image is the add tile, which hides the delete icon
        // because there is nothing to delete.
        if (position == imageItemArrayList.size()) {

            holder.item_grid_pic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));

            holder.imageView.setVisibility(View.GONE);

            if (position == 9) {

                holder.item_grid_pic.setVisibility(View.GONE);
            }
        } else {

            // Visibility is set back explicitly because a recycled view may have been the add
            // tile, with its icon gone.
            holder.imageView.setVisibility(View.VISIBLE);

            holder.item_grid_pic.setImageBitmap(imageItemArrayList.get(position).getBitmap());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (flag == false) {

                        // position was captured when this view was bound; notifyDataSetChanged
                        // rebinds every cell, so later taps use the shifted positions.
                        imageItemArrayList.remove(position);

                        notifyDataSetChanged();
                    }

                }
            });

        }
        return convertView;
    }

    /**
     * ViewHolder
     */
    public class ViewHolder {

        public ImageView item_grid_pic;
        public ImageView imageView;
    }


    /**
     * 点击按钮的操作
     */
    public void ClickCancel(boolean falg) {
        // Stores the flag read by the delete handler; true blocks deletion and false allows it
        // again.
        this.flag = falg;
    }
}
