/*
 * Shows the logged-in user's shopping cart as an always-expanded grouped list, with a bottom bar
 * for select-all, the total, and settle or delete. requestShoppingCartList fetches the cart over
 * HTTP. Its onFinish replaces mListGoods and updateListView hands that list to the adapter. The
 * adapter reports selection and edit changes back through OnShoppingCartChangeListener, which
 * updates the title, the total, the empty view and the edit-mode buttons. The cart is fetched on
 * creation, on pull-down, and on each resume after the first. Pressing back twice within 1.5
 * seconds leaves the app.
 */
package hl.view.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.torratix.R;

import hl.main.MainActivity;
import hl.model.shoppingcart;
import hl.uiservice.ShoppingCartHttpBiz;
import hl.uiservice.common.ResponseCallback;
import hl.view.i.LoginActivity;
import hl.view.tools.XExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCartFragment extends Fragment {
    private XExpandableListView expandableListView;
    private ImageView ivSelectAll;
    private TextView btnSettle, tvCountMoney, tvTitle;
    private RelativeLayout rlShoppingCartEmpty,rlBottomBar;
    private TextView sc_toa;
    private TextView sc_togo;
    private TextView tvEditAll;
    private MyExpandableListAdapter adapter;
    private TextView btnDel;
    /**
     * Each successful fetch assigns a new list to this field, so updateListView must pass it to
     * the adapter again; the count and expand code read whatever list this field holds at the
     * time.
     */
    private List<shoppingcart> mListGoods = new ArrayList<shoppingcart>();
    private LinearLayout shopping_cart_ll_price;
    /**
     * False until the first onResume after onCreateView, so that first resume skips the fetch
     * onCreateView already made; later resumes fetch again.
     */
    private boolean isLoad = false;
    /**
     * Time in ms of the last back press that showed the exit toast. Because it starts at 0, the
     * first press always falls outside the 1500 ms window.
     */
    private long exitTime = 0;

    /**
     * Views must be bound before the adapter is set, and the adapter before the request, because
     * the listener callbacks and onFinish write into both.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shopping_cart, container, false);
        initView(view);
        setAdapter();
        requestShoppingCartList();
        // 首次进入时不在onResume中重复刷新
        isLoad = false;
        initExpandable(); // 状态初始化
        expandableListViewRefresh();// 刷新
        // Focus in touch mode lets the root view receive key events, so backlistener sees the back
        // key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(backlistener);
        return view;
    }

    private void initView(View view) {
        expandableListView = (XExpandableListView) view.findViewById(R.id.expandableListView);
        ivSelectAll = (ImageView) view.findViewById(R.id.ivSelectAll);
        btnSettle = (TextView) view.findViewById(R.id.btnSettle);
        tvCountMoney = (TextView) view.findViewById(R.id.tvCountMoney);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        rlShoppingCartEmpty = (RelativeLayout) view.findViewById(R.id.rlShoppingCartEmpty);
        rlBottomBar = (RelativeLayout) view.findViewById(R.id.rlBottomBar);
        sc_toa = (TextView) view.findViewById(R.id.sc_toa);
        sc_togo = (TextView) view.findViewById(R.id.sc_togo);
        tvEditAll = (TextView) view.findViewById(R.id.tvEditAll);
        btnDel = (TextView) view.findViewById(R.id.btnDel);
        shopping_cart_ll_price = (LinearLayout) view.findViewById(R.id.shopping_cart_ll_price);
    }

    public void onResume() {
        super.onResume();
        // Starts page timing; it pairs with onPageEnd in onPause under the same page name.
        StatService.onPageStart(getActivity(), "购物车");
        // 进入其他页面返回时再刷新. Logged out, it stays as it is: opening the login screen here
        // would open it again each time the user leaves it without logging in.
        if (isLoad && MainActivity.getIsLogin()) {
            requestShoppingCartList();
        }
        isLoad = true;
    }

    private void setAdapter() {
        adapter = new MyExpandableListAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        adapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {
            @Override
            public void onDataChange(String selectCount, String selectMoney) {
                // The adapter calls this when the selection changes. Element 0 of getGoodsCount
                // decides whether the empty view is shown, and element 1 goes into the title.
                int goodsCount = ShoppingCartBiz.getGoodsCount(mListGoods)[0];
                if (goodsCount == 0) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }
                // 格式化 钱，渲染view
                DecimalFormat df = new DecimalFormat("0.00");
                String priceStr = "0";
                try {
                    // selectMoney is an integer count of hundredths: "12345" becomes 123.45 and
                    // prints as "123.45". A non-numeric or null string throws, shows the toast and
                    // leaves the total at "0".
                    priceStr = df.format((Long.parseLong(selectMoney)) / 100.0);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据错误！", Toast.LENGTH_SHORT).show();
                }
                String countMoney = String.format(getResources()
                        .getString(R.string.count_money), priceStr);
                String countGoods = String.format(getResources()
                        .getString(R.string.count_goods), selectCount);
                String title = String.format(getResources().getString(R.string.shop_title), ShoppingCartBiz.getGoodsCount(mListGoods)[1] + "");
                tvCountMoney.setText(countMoney);
                btnSettle.setText(countGoods);
                tvTitle.setText(title);
            }

            @Override
            public void onSelectItem(boolean isSelectedAll) { // 单个的选择状态改变，需要重置全选关联checkbox
                // 如果店铺全部选中100%,全选按钮全部选中，否则全选按钮不选中
                ShoppingCartBiz.checkItem(isSelectedAll, ivSelectAll);

            }

            @Override
            public void onAllEdit(boolean isAllEdit) {
                // Edit mode swaps the price block and the settle button for the delete button, and
                // leaving it swaps them back. requestShoppingCartList also forces the non-edit
                // state after every fetch.
                if (isAllEdit) {
                    tvEditAll.setText("完成");
                    shopping_cart_ll_price.setVisibility(View.GONE);
                    btnSettle.setVisibility(View.GONE);
                    btnDel.setVisibility(View.VISIBLE);
                } else {
                    tvEditAll.setText("编辑");
                    shopping_cart_ll_price.setVisibility(View.VISIBLE);
                    btnSettle.setVisibility(View.VISIBLE);
                    btnDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void isShow(List<shoppingcart> list) {
                // Unlike onDataChange, this only ever turns the empty view on, and it puts element
                // 0 of getGoodsCount into the title.
                int goodsCount = ShoppingCartBiz.getGoodsCount(list)[0];
                if (goodsCount == 0) {
                    showEmpty(true);
                }
                String title = String.format(getResources().getString(R.string.shop_title), ShoppingCartBiz.getGoodsCount(list)[0] + "");
                tvTitle.setText(title);

            }
        });
        // 为业务控件 绑定事件
        View.OnClickListener listener = adapter.getAdapterListener();
        // One click listener from the adapter serves all six bar controls; if the adapter returns
        // none, none of them get click handling.
        if (listener != null) {
            ivSelectAll.setOnClickListener(adapter.getAdapterListener());
            btnSettle.setOnClickListener(adapter.getAdapterListener());
            sc_toa.setOnClickListener(adapter.getAdapterListener());
            sc_togo.setOnClickListener(adapter.getAdapterListener());
            tvEditAll.setOnClickListener(adapter.getAdapterListener());
            btnDel.setOnClickListener(adapter.getAdapterListener());
        }
    }


    /**
     * Only the empty branch sets the title; in the non-empty branch the caller sets it, as
     * onDataChange does right after.
     */
    public void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            tvTitle.setText("购物车(0)");
            tvEditAll.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            rlShoppingCartEmpty.setVisibility(View.VISIBLE);
            rlBottomBar.setVisibility(View.GONE);
        } else {
            tvEditAll.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.VISIBLE);
            rlShoppingCartEmpty.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化继承ExpandableListView
     */
    private void initExpandable() {
        // Drops the expand arrow, since onGroupClick consumes every group click and groups can
        // never be collapsed.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // 默认展开，不可关闭
                return true;
            }
        });
    }

    /**
     * 未登录时跳转登录页，否则获取网络数据，加载到mListGoods集合中
     */
    private void requestShoppingCartList() {
        // When logged out, no request is made and mListGoods keeps its previous content;
        // LoginActivity receives the extra "type" set to 1.
        if(!MainActivity.getIsLogin()){
            Intent intent=new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", 1);
            getActivity().startActivity(intent);
        }else{
            // The request is asynchronous, so views change only later in onFinish. onError does
            // nothing, so after a failure the old list stays on screen.
            ShoppingCartHttpBiz.requestOrderList(getActivity(), new ResponseCallback() {
                @Override
                public void onFinish(String response) {
                    mListGoods = ShoppingCartHttpBiz.handleOrderList(response);
                    // Every fetch resets the page to non-edit mode: the "编辑" label, an unchecked
                    // select-all, price and settle shown, and delete hidden. It also clears the
                    // adapter's static isEditAll flag, which all adapter instances share.
                    tvEditAll.setText("编辑");
                    ShoppingCartBiz.checkItem(false, ivSelectAll);
                    shopping_cart_ll_price.setVisibility(View.VISIBLE);
                    btnSettle.setVisibility(View.VISIBLE);
                    btnDel.setVisibility(View.GONE);
                    MyExpandableListAdapter.isEditAll = false;
                    updateListView();
                }

                @Override
                public void onError() {
                }
            });
        }

    }

    /**
     * 把列表数据重新设置到adapter中
     */
    private void updateListView() {
        adapter.setList(mListGoods);// 每次都要重新设置数据源,以获取最新的状态
        adapter.notifyDataSetChanged();
        // Expanding must come after the adapter has the new list, because the group indexes are
        // taken from mListGoods.
        expandAllGroup();
    }

    /**
     * 展开所有组
     */
    private void expandAllGroup() {
        // Each entry of mListGoods is expanded as one group; with an empty list nothing is
        // expanded.
        for (int i = 0; i < mListGoods.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void expandableListViewRefresh() {
        // 设置界面刷新
        expandableListView.setGroupIndicator(null);
        expandableListView.setPullLoadEnable(true);
        expandableListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 重新加载数据
                requestShoppingCartList();
                // The pull header is closed as soon as the request is sent, without waiting for
                // onFinish, and the shown refresh time is the current clock.
                expandableListView.stopRefresh();
                expandableListView.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
    // 1.5秒内连按两次返回键退出应用
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only the key-down of back is handled; key-up and other keys return false and pass
            // on.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                Date date = new Date();
                long t = date.getTime();
                // For example, presses at 10,000 ms and 11,200 ms differ by 1,200, which is under
                // 1500, so the app exits. Presses at 10,000 and 12,000 only show the toast again
                // and store the new time.
                if (t - exitTime < 1500) {
                    // Brings the home screen to the front, then ends the whole process with
                    // System.exit(0).
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(home);
                    System.exit(0);
                } else {
                    Toast.makeText(getActivity(), "再按一次退出", Toast.LENGTH_SHORT).show();
                    exitTime = t;
                    // Returning true consumes the first press, so back is not handled any further.
                    return true;
                }
            }
            return false;
        }
    };
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume began under the same page name.
        StatService.onPageEnd(getActivity(), "购物车");
    }
}
