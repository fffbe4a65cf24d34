/*
 * Hosts the app's main screen: a bottom menu fragment, a center area that swaps among up to six
 * lazily created page fragments, and a separate container that holds one replaceable dynamic
 * fragment. Login state lives in static fields that other screens read and write through the
 * static accessors, and showCenterView checks isLogin before it shows the cart. onCreate picks the
 * first page, opens goods or store screens named in a VIEW intent's query parameters, runs the
 * update check only while checkUp is true, and starts statistics. Back presses go first to the
 * fragment registered through setSelectedFragment, then to the fragment back stack.
 */
package hl.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.torratix.R;
import com.zxing.demo.CaptureActivity;

import hl.uiservice.CheckUpdateAsyncTask;
import hl.view.city.City;
import hl.view.goods.Goods;
import hl.view.i.I;
import hl.view.i.LoginActivity;
import hl.view.index.Home;
import hl.view.index.IndexJCX;
import hl.view.index.IndexNLST;
import hl.view.index.search.SearchActivity;
import hl.view.near.NearBy;
import hl.view.shoppingcart.ShoppingCartFragment;
import hl.view.store.Store;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends FragmentActivity implements BackFragment.BackInterface {

    public static final int NOTICE_ID = 1222;
    /**
     * Time in ms of the last exitApp call that showed the exit hint; exitApp measures the
     * double-press window from this value.
     */
    private static long exitTime = 0;
    /**
     * userid and isLogin are static, so they outlive this activity and every caller of the
     * accessors shares them; isLogin is recomputed by setUserid rather than set on its own.
     */
    private static long userid = 0;
    private static boolean isLogin = false;
    private static String token = null;
    private static String deviceid = null;
    public static String username;

    public interface changeShopCarColorListener {
        void changed();
    }

    public static long getUserid() {
        return userid;
    }

    /**
     * A nonzero id means logged in and 0 means logged out; for example, setUserid(0) makes type 3
     * in showCenterView open LoginActivity instead of the cart.
     */
    public static void setUserid(long uid) {
        userid = uid;
        if (userid != 0) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    public static void setUsername(String username) {
        MainActivity.username = username;
    }

    public static String getUsername() {
        return username;
    }

    public static boolean getIsLogin() {
        return isLogin;
    }

    /**
     * Setting any token, null included, marks the user as logged in; only setUserid(0) clears
     * isLogin.
     */
    public static void setToken(String tokenstring) {
        token = tokenstring;
        isLogin = true;
    }

    public static String getToken() {
        return token;
    }

    @SuppressLint("NewApi")
    public static String getDeviceid() {
        // Falls back to Build.SERIAL on the first call unless setDeviceid already supplied a
        // value; a later setDeviceid(null) makes the next call read the serial again.
        if (deviceid == null) {
            deviceid = Build.SERIAL;
        }
        return deviceid;
    }

    public static void setDeviceid(String deviceidstring) {
        deviceid = deviceidstring;
    }

    /**
     * 保存用户退出时的activity
     */
    public static ArrayList<Activity> activityS = new ArrayList<Activity>();
    /**
     * Only one dynamic fragment is held at a time; showMainView and showDynamicView remove the
     * previous one before showing anything else.
     */
    Fragment dynamicView = null;// 动态更换的View
    BottomMenu menu = null;// 底部菜单选项，与dynamicView区别在于menu为正常加载状态，而动态View则用show空showdetail等方式实现炫动效果
    Home home = null;
    NearBy nearBy = null;
    ShoppingCartFragment shopCar = null;
    I i = null;
    IndexNLST indexNLST = null;
    IndexJCX indexJCX = null;

    private Context context = null;
    /**
     * Being static, the value survives recreation, so onCreate without extras reopens the last
     * tab. Only types 1, 2 and 4 update it; types 3, 5 and 6 leave the previous value.
     */
    public static int tempDlg = 1;// 记录当前选项卡

    private static FragmentManager fragmentManager = null;
    public static boolean checkUp = true;// 是否检测升级
    public static boolean isHint = false;
    private BackFragment backFragment;

    private changeShopCarColorListener listener;

    public void setListener(changeShopCarColorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered so that exitApp can finish every tracked activity; onDestroy removes it
        // again.
        activityS.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        context = this;

        // Must be assigned before the showMainView calls below, since every transaction method
        // starts from this manager.
        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras of any content open type 3, which is ShoppingCartFragment when logged in and
        // LoginActivity otherwise; without extras the remembered tab opens.
        if (bundle != null) {
            bundle.getInt("type");

            showMainView(3, true);
        } else {
            showMainView(tempDlg, true);
        }

        String action = intent.getAction();
        // For a VIEW intent such as one carrying goodsid=42&shopid=7, Goods starts with goodsid 42
        // and then Store with storeid 7, so the store screen ends up on top.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            Toast.makeText(MainActivity.this, uri + "",
                    1000).show();
            if (uri != null) {
                final String goodsid = uri.getQueryParameter("goodsid");
                final String shopid = uri.getQueryParameter("shopid");
                // A goodsid or shopid that is no number opens nothing and leaves the main screen.
                if (goodsid != null) {
                    try {
                        long id = Long.valueOf(goodsid);
                        goGoods(id, context);
                    } catch (NumberFormatException e) {
                    }
                }
                if (shopid != null) {
                    try {
                        long id = Long.valueOf(shopid);
                        goStore(id, context);
                    } catch (NumberFormatException e) {
                    }
                }

            }
        }
        // The update check runs only while the static checkUp flag is true, and the flag is then
        // cleared, so recreating this activity in the same process skips the check; isHint is
        // passed on to the task.
        if (checkUp) {
            CheckUpdateAsyncTask checkUpdateTask = new CheckUpdateAsyncTask(this, isHint);
            checkUpdateTask.execute("");
        }
        checkUp = false;

        stat();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item id 2 does anything, which is to ask for exit confirmation; false is returned
        // in every case.
        switch (item.getItemId()) {
            case 2:
                SystemExit();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 显示对应的view
     *
     * @param type 1：home 2附近加盟店3：购物车4：会员中心
     */
    public void showMainView(int type) {
        showMainView(type, false);
    }

    public void showMainView(int type, Boolean needInit) {
        showMainView(type, needInit, 0, 0);
    }

    /**
     * 显示View，并转场动效，conner 自动转场、底部菜单
     *
     * @param type
     * @param out  转场退出动画
     * @param in   转场进入动画
     */
    public void showMainView(int type, int out, int in) {
        showMainView(type, false, out, in);
    }

    /**
     * Central overload: it drops the current dynamic fragment if there is one, adds the bottom
     * menu on the first call only, then hands the page switch to showCenterView. out and in are
     * animation resource ids, and 0 means no animation. menu must be assigned before
     * showCenterView runs, because hideCenterView and showCenterView pass it to hide and show.
     */
    public void showMainView(int type, Boolean needInit, int out, int in) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (dynamicView != null)
            removeOldCenterView(out);

        if (menu == null) {
            menu = (BottomMenu) BottomMenu.newInstance(type);
            transaction.add(R.id.menuView, menu, "bottonMenu");
        }

        // 显示
        showCenterView(type, needInit, out, in);

        transaction.commitAllowingStateLoss();

    }

    /**
     * 显示主页面View
     *
     * @param type
     */
    private void showCenterView(int type, Boolean needInit, int out, int in) {
        // Switching pages clears the exit timer, so the next exitApp call always shows the hint
        // first, since the current time minus 0 exceeds 1500.
        exitTime = 0;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Commits its own transaction, which hides the menu and every page created so far; only
        // the page chosen below is shown again.
        hideCenterView(out);// 隐藏所有主页面和底部菜单
        // 设置动画
        if (in != 0)
            transaction.setCustomAnimations(in, R.anim.null_anim);
        // Each page fragment is created and added once, then reused: later visits call its onStart
        // directly and show it. An unknown type shows no page, only the menu.
        switch (type) {
            case 1:
                tempDlg = 1;
                if (home == null) {
                    home = new Home();
                    transaction.add(R.id.centerView, home);
                } else {
                    home.onStart();
                }

                transaction.show(home);
                break;

            case 2:
                tempDlg = 2;
                if (nearBy == null) {
                    nearBy = new NearBy();
                    transaction.add(R.id.centerView, nearBy);
                } else {
                    nearBy.onStart();
                }

                transaction.show(nearBy);
                break;

            case 3:// 未登录时先跳转到登录页面
                // When logged out, the center shows nothing besides the menu, and LoginActivity is
                // started with a className extra of MainActivity.
                if (isLogin) {
                    if (shopCar == null) {
                        shopCar = new ShoppingCartFragment();
                        transaction.add(R.id.centerView, shopCar);
                    }
                    transaction.show(shopCar);
                } else {
                    Intent intent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    intent.putExtra("className", "MainActivity");
                    startActivity(intent);
                }
                break;
            case 4:
                tempDlg = 4;
                if (i == null) {
                    i = new I();
                    transaction.add(R.id.centerView, i);
                } else {
                    i.onStart();
                }
                transaction.show(i);
                break;
            case 5:
                if (indexNLST == null) {
                    indexNLST = new IndexNLST();
                    transaction.add(R.id.centerView, indexNLST);
                } else {
                    indexNLST.onStart();
                }
                transaction.show(indexNLST);
                break;
            case 6:
                if (indexJCX == null) {
                    indexJCX = new IndexJCX();
                    transaction.add(R.id.centerView, indexJCX);
                } else {
                    indexJCX.onStart();
                }
                transaction.show(indexJCX);
                break;
            default:
                break;
        }
        // Shows the menu hidden by hideCenterView again, whatever the type.
        transaction.show(menu);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有主页面fragment，包括底部菜单
     *
     * @param out
     */
    private void hideCenterView(int out) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The exit animation applies to the fragments being hidden; null_anim fills the enter slot
        // because nothing is added here.
        if (out != 0)
            transaction.setCustomAnimations(R.anim.null_anim, out);
        transaction.hide(menu);
        if (home != null)
            transaction.hide(home);
        if (nearBy != null)
            transaction.hide(nearBy);
        if (shopCar != null)
            transaction.hide(shopCar);
        if (i != null)
            transaction.hide(i);
        if (indexNLST != null)
            transaction.hide(indexNLST);
        if (indexJCX != null)
            transaction.hide(indexJCX);

        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示炫动效果的View
     *
     * @param fragment
     * @param out
     * @param in
     */
    public void showDynamicView(Fragment fragment, int out, int in) {

        // Hides the pages and menu and removes any earlier dynamic fragment before the new one
        // goes into its own container.
        hideCenterView(out);
        if (dynamicView != null)
            removeOldCenterView(out);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 设置动画
        if (in != 0)
            transaction.setCustomAnimations(in, R.anim.null_anim);

        boolean isinit = false;// 是否首次加载
        // The fragment is added and shown only on first use. dynamicView is never set back to
        // null, so every later call takes the replace branch.
        if (dynamicView == null) {
            isinit = true;
        }
        dynamicView = fragment;
        if (isinit) {
            transaction.add(R.id.dynamicView, dynamicView);
            transaction.show(dynamicView);
        } else {
            transaction.replace(R.id.dynamicView, dynamicView);
        }

        transaction.commitAllowingStateLoss();

    }

    /**
     * 自动移除不需要的dynamicView,以防觉察到
     *
     * @param out
     */
    private void removeOldCenterView(int out) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (out != 0)
            transaction.setCustomAnimations(R.anim.null_anim, out);
        // Removes the fragment held in dynamicView but leaves the field set, which keeps
        // showDynamicView on its replace path.
        transaction.remove(dynamicView);
        transaction.commitAllowingStateLoss();
    }

    public void SystemExit() {
        // The positive button ends the process with System.exit(0); the negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确认退出吗？")
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                .setNegativeButton("返回",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
    }

    @Override
    public void setSelectedFragment(BackFragment selectedFragment) {
        this.backFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment handles the press first. If no fragment is registered or it
        // returns false, a nonempty back stack is popped; otherwise the default behavior closes
        // this activity.
        if (backFragment == null || !backFragment.onBackPressed()) {
            // Selected fragment did not consume the back press event.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 点两次退出
     */
    public void exitApp() {
        // Two calls within 1500 ms exit the app. For example, a first call at t=10000 stores
        // exitTime and shows the hint. A second call at t=11200 gives 1200 < 1500, so every
        // activity in activityS is finished, the home screen is launched and the process ends. A
        // second call at t=12000 instead restarts the window.
        Date d = new Date();
        long time = d.getTime();
        if ((time - exitTime) < 1500) {
            for (Activity ac : activityS) {
                ac.finish();
            }
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            System.exit(0);
        } else {
            Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
            exitTime = time;
        }
    }

    /**
     * 跳转页面
     *
     * @param id
     * @param context
     */
    public void goGoods(long id, Context context) {
        Intent intent = new Intent(context, Goods.class);
        // The id is stored as a long extra, keyed goodsid here and storeid in goStore.
        intent.putExtra("goodsid", id);
        context.startActivity(intent);
    }

    public void goCity(Context context) {
        Intent intent = new Intent(context, City.class);
        context.startActivity(intent);
    }

    public void goStore(long id, Context context) {
        Intent intent = new Intent(context, Store.class);
        intent.putExtra("storeid", id);
        context.startActivity(intent);
    }

    public void goSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("pfid", 1);
        context.startActivity(intent);
    }

    public void goScanCode(Context context) {
        Intent intent = new Intent(context, CaptureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        System.out.println("main destroy main destroy main destroy main destroymain destroymain destroymain destroymain destroymain destroy");
        // Disconnects the static connection that OpenMainActivity's network thread opened, then
        // stops tracking this activity for exitApp.
        OpenMainActivity.XMPPConnection.disconnect();
        activityS.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: start on resume and end on pause, under the same page name.
        StatService.onPageStart(this, "主页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "主页");
    }

    /**
     * Configures the Baidu statistics SDK with debug logging on, a channel name, and logs sent at
     * app start; it is called from every onCreate.
     */
    private void stat() {
        // 设置调试模式
        StatService.setDebugOn(true);
        // 初始化SDK
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setAppChannel(this, "Baidu Market", true);
        // 开启统计
        StatService.setOn(this, 1);
        // 设置日志发送策略
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
    }
}
