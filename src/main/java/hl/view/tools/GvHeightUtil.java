package hl.view.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 *
 * GridView高度适配 当GridView item宽高一致时，可用此方法设置GridView的高，使之正常显示
 *
 */
public class GvHeightUtil {
	/**
	 * Sizes the grid from one measured item per row plus spacing, and its own top and bottom
	 * padding; this only fits when every item has the same height.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView,
			int num, int myVerticalSpacing) {
		ListAdapter listAdapter = gridView.getAdapter();
		// With no adapter the layout params are left untouched.
		if (listAdapter != null) {
			int totalHeight = 0;
			if (listAdapter.getCount() == 1) {// 数据只有一条时特殊处理
				View listItem = listAdapter.getView(0, null, gridView);
				// Both specs are 0 (UNSPECIFIED), so the item reports its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight() + myVerticalSpacing; // 统计所有子项的总高度
			} else { // 多条数据

				// The row count is count / num, rounded up. For example, 7 items with num 3
				// measure positions 0, 1 and 2.
				for (int i = 0; i < (listAdapter.getCount() + num - 1) / num; i++) { // listAdapter.getCount()返回数据项的数目
					View listItem = listAdapter.getView(i, null, gridView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					// 统计所有子项的总高度
					totalHeight += listItem.getMeasuredHeight() + myVerticalSpacing;
				}
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight
					+ gridView.getPaddingTop() + gridView.getPaddingBottom();
			gridView.setLayoutParams(params);
		}
	}
}
