package hl.main;

import android.app.Activity;

/**
 * 普通界面的基类。不设置内容视图，子类在 super.onCreate 之后仍可调用 requestWindowFeature。
 */
public class BaseActivity extends Activity {

}
