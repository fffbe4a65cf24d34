package hl.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import hl.view.tools.ImageLoaderHelper;

import java.util.Date;

/**
 * Base for fragments that handle the back key themselves; the host activity learns which one is
 * showing if it implements BackInterface.
 */
public abstract class BackFragment extends Fragment{

	protected BackInterface backInterface;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if(getActivity() instanceof BackInterface)
			backInterface = (BackInterface) getActivity();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-registers on every start, so the host always points at the most recently started
		// fragment.
		if(backInterface != null)
			backInterface.setSelectedFragment(this);
	}
	
	/**
	 * Takes this fragment off its screen. A copy that the system restores without the data its
	 * screen handed it calls this and shows nothing: the screen builds its own.
	 */
	protected void leaveRestoredCopy() {
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}
	
	/**
	 * 处理返回键
	 * @return
	 */
	public abstract boolean onBackPressed();
	
	public interface BackInterface{
		
		public void setSelectedFragment(BackFragment backFramgnet);
	}
	
	
	/**
	 * Static, so the press time is shared by every BackFragment: a second press within 1500 ms
	 * exits, even from another fragment.
	 */
	private static long exitTime = 0;
	public void exitApp(){
		Date date = new Date();
		long currentTime = date.getTime();
		if(currentTime - exitTime < 1500){
			// 返回桌面
			getActivity().finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			ImageLoaderHelper.getInstance().cleanCache();
			System.exit(0);
		}else {
			Toast.makeText(getActivity(), "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = currentTime;
		}
		
	}
}
