/*
 * Binds search results into grid cells, inflating each cell once and reusing it through a Holder
 * stored as the view's tag. The caller supplies the list through filtrate and, if wanted, a label
 * position through setShow; getView reads both each time it binds a cell. When the search keyword
 * appears in a title, its first occurrence is coloured red. The rest of the cell gets the price,
 * an optional shipping note with the sales count, the shop, the city, and an image loaded by
 * ImageLoaderHelper.
 */
package hl.view.index.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.model.searchgoods;
import hl.view.tools.ImageLoaderHelper;

import java.util.List;

public class CommodityFiltrateGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until filtrate is called, and getCount reports zero while it is null.
     */
    private List<searchgoods> items = null;
    /**
     * Together with count, this decides which cells show the recommendation label; count is
     * ignored while this is false.
     */
    private boolean isShow = false;
    private String search;
    private int count;

    public CommodityFiltrateGridViewAdapter(Context mContext, String search) {
        this.mContext = mContext;
        this.search = search;
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void filtrate(List<searchgoods> items) {
        this.items = items;
    }

    /**
     * Sets no refresh either; the new label position shows only on the next bind.
     */
    public void setShow(boolean flag, int count) {
        this.isShow = flag;
        this.count = count;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityFiltrateGridViewAdapter.Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.search_commodity_listview_2, null);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.seek_list_title2);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.seek_list_price2);
            viewHolder.tv_salesVolume = (TextView) convertView.findViewById(R.id.seek_list_salesVolume2);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.seek_list_from2);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.seek_list_address2);
            viewHolder.tvTuijian = (TextView)convertView.findViewById(R.id.tvTuijian);
            viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.seek_list_image2);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell still holds the text, label visibility and image of its last
            // position, so each one is reset before it is bound again.
            viewHolder = (Holder) convertView.getTag();
            viewHolder.tvTuijian.setVisibility(View.GONE);
            viewHolder.tvTuijian.setText("");
            viewHolder.tv_title.setText("");
            viewHolder.tv_price.setText("");
            viewHolder.tv_salesVolume.setText("");
            viewHolder.tv_address.setText("");
            viewHolder.tv_from.setText("");
            viewHolder.ivGoods.setImageResource(R.drawable.a);
        }

        // The label covers two adjacent positions, and the first of them is always even. With
        // count 5, position 4 shows the text and position 5 a visible but empty label. With count
        // 4, the pair is positions 2 and 3.
        if (isShow == true) {
            if (count % 2 == 1) {
                if (position == count - 1) {
                    viewHolder.tvTuijian.setVisibility(View.VISIBLE);
                    viewHolder.tvTuijian.setText("其他商品推荐");
                }
                if (position == count) {
                    viewHolder.tvTuijian.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == count - 2) {
                    viewHolder.tvTuijian.setVisibility(View.VISIBLE);
                    viewHolder.tvTuijian.setText("其他商品推荐");
                }
                if (position == count - 1) {
                    viewHolder.tvTuijian.setVisibility(View.VISIBLE);
                }
            }

        }

        if (items != null) {
            searchgoods searchgoods = items.get(position);
            if (searchgoods != null) {
                String title = searchgoods.getTitle();

                if (search != null) {
                    // Finds only the first occurrence, and it needs a non-null title.
                    int index = title.indexOf(search);
                    // 标题中包含搜索关键字时将其标红
                    if (index != -1) {
                        SpannableString spanString = new SpannableString(title);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                        // The red span runs from index to index plus the keyword length. For the
                        // title "red apple" and the keyword "apple", index is 4 and characters 4
                        // to 9 are coloured; exclusive bounds keep text inserted at the edges
                        // uncoloured.
                        spanString.setSpan(span, index, index + (search.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.tv_title.setText(spanString);
                    } else {
                        viewHolder.tv_title.setText(title);
                    }
                } else {
                    viewHolder.tv_title.setText(title);
                }
                viewHolder.tv_price.setText("\uffe5" + searchgoods.getPrice());
                // The shipping text appears only when it contains the marker string; otherwise the
                // cell shows the sales count alone. getFreightMoney must not return null.
                viewHolder.tv_salesVolume.setText((searchgoods.getFreightMoney().contains("包邮") ? searchgoods.getFreightMoney() : "") + "  销量:" + searchgoods.getSales());
                viewHolder.tv_address.setText(searchgoods.getShopName());
                viewHolder.tv_from.setText(searchgoods.getGoodscity());
                // The image URL is the base imageUrl from AppUrlReadUtil followed by the goods'
                // relative image path.
                String imgUrl = AppUrlReadUtil.imageUrl + searchgoods.getGoodsMainImage();
                ImageLoaderHelper.getInstance().setImage(viewHolder.ivGoods, imgUrl);
            }
        } else {
            viewHolder.tv_title.setText("");
            viewHolder.tv_price.setText("");
            viewHolder.tv_salesVolume.setText("");
            viewHolder.tv_address.setText("");
            viewHolder.tv_from.setText("");
            viewHolder.ivGoods.setBackground(null);
        }
        return convertView;
    }

    /**
     * Holds the views found once for each inflated cell, so rebinding a recycled cell skips
     * findViewById.
     */
    private class Holder {
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_salesVolume;
        public TextView tv_address;
        public TextView tv_from;
        public ImageView ivGoods;
        public TextView tvTuijian;

    }
}
