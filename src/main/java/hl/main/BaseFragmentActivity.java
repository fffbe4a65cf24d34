package hl.main;

import android.support.v4.app.FragmentActivity;

/**
 * 使用 support-v4 Fragment 的界面的基类。
 */
public class BaseFragmentActivity extends FragmentActivity {

}
