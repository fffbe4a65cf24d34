/*
 * Shows a product's images as a wrap-around carousel with a row of position dots, and opens an
 * enlarged image when a slide is tapped. The images and the owning Goods screen come in through
 * the two-argument constructor. onCreateView inflates the layout, then initSlideImages builds one
 * dot and one ImageView per image, installs the adapter and page listener, and jumps to a start
 * page. The adapter maps every pager position onto the image array by remainder, the page listener
 * keeps index and the highlighted dot in step, and the touch listener reads index to pick the
 * image to enlarge.
 */
package hl.view.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apptools.AppUrlReadUtil;

import com.torratix.R;

import hl.view.tools.ImageLoaderHelper;

import java.util.List;

/**
 * 获取商品信息轮播图封装类
 */
public class GoodsSlideImages extends Fragment {
    /** 轮播图ViewPager **/
    private ViewPager viewPager;
    /** 存储图片的 */
    private ImageView[] mImageViews;
    /** 是否自动播放 */
    boolean autoPlay = true;
    /** 当前首页显示的图片的圆点 */
    private ImageView[] dots;
    /**
     * Image position of the selected page, that is the page position modulo the image count; the
     * touch listener uses it to choose which image to enlarge.
     */
    int index = 0;
    /** 上下文 **/
    Context context = null;
    /** 视图 **/
    View layout = null;
    /** 商品轮播图列表 **/
    List<String> arrImg = null;
    /** 商品对象引用 **/
    private Goods goods = null;

    /** The system restores the fragment through this constructor, without its images. */
    public GoodsSlideImages() {
    }

    public GoodsSlideImages(Goods goods, List<String> arrImg) {
        this.arrImg = arrImg;
        this.goods = goods;
    }

    /**
     * 该方法会在 Fragment 第一次显示之前被调用 其参数为 LayoutInflater 对象 通过其加载 UI 布局文件
     *
     * @param inflater
     *            布局文件扩展接口
     * @param container
     *            Activity 的根布局
     * @param savedInstanceState
     *            如果关闭 Fragment 后重新打开
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A copy that the system restores has no images and shows nothing.
        if (arrImg == null) {
            return null;
        }
        layout = inflater.inflate(R.layout.goods_slideimages, container, false);
        // The activity is stored before initSlideImages runs, because that method creates every
        // dot and image view with it.
        context = getActivity();
        //初始化控件
        initSlideImages();
        return layout;
    }

    public void initSlideImages() {
        viewPagerListener vl = new viewPagerListener();
        // 获取容器
        ViewGroup dotsGroup = (ViewGroup) layout.findViewById(R.id.goods_DotsGroup);
        viewPager = (ViewPager) layout.findViewById(R.id.goods_ViewPager);
        viewPager.setOnTouchListener(vl);
        // Dots, image views and arrImg share one index, so dot i marks image i.
        dots = new ImageView[arrImg.size()];

        int i = 0;
        // 向容器内添加用于显示当前图片位置的小圆点
        while (i < dots.length) {
            ImageView imageView = new ImageView(context);
            // Each dot is fixed at 30 by 30 pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
            dots[i] = imageView;

            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.goods_dot2); // 默认启动时，选中第一个小圆点
            } else {
                dots[i].setBackgroundResource(R.drawable.goods_dot1);
            }
            dotsGroup.addView(imageView);
            i++;
        }
        mImageViews = new ImageView[arrImg.size()];
        i = 0;
        while (i < mImageViews.length) {
            ImageView imageView = new ImageView(context);
            imageView.setTag(i);  // 设置索引属性值，获取当前图片位置时候用
            mImageViews[i] = imageView;
            // Each image address is AppUrlReadUtil.imageUrl followed by the list entry, and the
            // loader fills this view from it.
            ImageLoaderHelper.getInstance().setImage(imageView, AppUrlReadUtil.imageUrl + arrImg.get(i));
            i++;
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new pageChange());
        // Starting at a multiple of the image count lands on image 0 far from position 0, so the
        // user can also swipe backwards; with 3 images the start page is 300, and 300 % 3 is 0.
        viewPager.setCurrentItem(mImageViews.length * 100); // 设置viewPager默认直接显示第一个

    }

    /**
     * 设置选中的小圆点图片 *
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < dots.length; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(R.drawable.goods_dot2);
            } else {
                dots[i].setBackgroundResource(R.drawable.goods_dot1);
            }
        }
    }

    /**
     * ViewPager滑动变化事件 *
     */
    public class pageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 页面选中时，记录当前图片位置并更新小圆点
         */
        @Override
        public void onPageSelected(int pos) {
            // For example, with 3 images page 301 gives index 1 and highlights the second dot.
            index = pos % mImageViews.length;
            setImageBackground(pos % mImageViews.length);
        }

    }

    /**
     * 适配器
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single image gets a count of 1, so it cannot be swiped; otherwise the count is
            // Integer.MAX_VALUE, so the pager never reaches an end.
            if (mImageViews.length == 1) {
                return mImageViews.length;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Views are detached here only when there are more than three images; with three or
            // fewer they stay attached and instantiateItem detaches them instead.
            if (arrImg.size() > 3)
                ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        /**
         * 载入图片进去，用当前的position 除以图片数组长度取余数是关键
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // The same few ImageView objects serve many positions, and a view can have only one
            // parent, so when all of them are already children, the one for this position is
            // removed before it is added again.
            if (((ViewPager) container).getChildCount() == mImageViews.length
                    && arrImg.size() <= 3) {
                ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
            }
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }

    }

    /**
     * 轮播图 监听
     */
    class viewPagerListener implements View.OnTouchListener {
        float x = 0;
        float y = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The down position is kept so the up event can tell a tap from a swipe.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A horizontal drift under 50 pixels in either direction counts as a tap and opens
                // the enlarged image at index.
                if (event.getX() - x < 50 && event.getX() - x > -50) {
                    goods.ShowBigImg(goods.data.getGoodsImages().get(index));
                }
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            return false;
        }
    }
}
