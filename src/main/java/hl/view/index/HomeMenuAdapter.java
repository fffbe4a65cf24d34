/*
 * Feeds the home menu grid from two parallel arrays: menusText gives the count and labels, and
 * menusImage gives the icon at the same position. getView reuses recycled cells, keeping their
 * child views in a Holder stored as the tag so each bind only sets the image and text.
 */
package hl.view.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torratix.R;

/**
 * 主页的菜单gridview适配器
 *
 */
public class HomeMenuAdapter extends BaseAdapter{
	
	private Context mContext;//上下文
	private String[] menusText;//菜单文字数组
	private Integer[] menusImage;//菜单图标
	
	public HomeMenuAdapter(Context mContext,String[] menusText,Integer[] menusImage){
		
		this.mContext = mContext;
		this.menusText = menusText;
		this.menusImage = menusImage;
	}

	@Override
	public int getCount() {
		// The count comes from the text array alone, so menusImage needs at least as many entries,
		// or getView fails on the first missing index.
		return menusText.length;
	}

	@Override
	public Object getItem(int position) {
		return menusText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// convertView is null only when the grid has no recycled cell to offer; then the cell is
		// inflated and its Holder attached.
		if (convertView == null) {
			//定义holder
			mHolder = new Holder();	
			//获得视图，获取子组件对象
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridlayout_home_menu_item, null);
			mHolder.ivMenuImage = (ImageView) convertView.findViewById(R.id.ivMenuImage);
			mHolder.tvMenuText =  (TextView) convertView.findViewById(R.id.tvMenuText);
			//缓存组合对象
			convertView.setTag(mHolder);
		} else {
			//直接通过tag获取
			mHolder = (Holder) convertView.getTag();
		}
		
		//填充数据
		mHolder.ivMenuImage.setImageResource(menusImage[position]);
		mHolder.tvMenuText.setText(menusText[position]);
		return convertView;
	}
	
	/**
	 * 属性holder 
	 */
	public class Holder{
		private ImageView ivMenuImage; //菜单图标
		private TextView tvMenuText; //菜单文本
	}

}
