/*
 * Exposes RefundCommitLogistics' bitmap sample-size calculation from a tools class, passing every
 * argument through unchanged.
 */
package hl.tools;

import android.graphics.BitmapFactory;

import hl.view.i.indent.refundfragment.RefundCommitLogistics;

/**
 * 图片采样率计算：即 RefundCommitLogistics 里的同一计算。
 */
public class ImageCompress {

	/**
	 * 计算采样率：不大于8时取不小于初始值的2的幂，否则向上取8的倍数。-1 表示不限制。
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Pure delegation, so any change to the rounding rules has to be made in
		// RefundCommitLogistics.
		return RefundCommitLogistics.computeSampleSize(options, minSideLength, maxNumOfPixels);
	}
}
