/*
 * Loads a city list from the server when the screen opens. Only a non-empty result builds the
 * screen: cities are grouped under their initial letter, shown in a list whose groups stay
 * expanded, and paired with a touchable letter index. Tapping a city saves its name and code in
 * preferences. It then either hands the name back to the caller or opens MyActivity, and closes.
 * initCity must run before initView, which gives groupList and childList to the adapter and letter
 * view, and setListener must come last because it needs the views that initView looked up.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zallenex.dx.R;
import com.zallenex.dx.adapter.TestExpandablelistAdapter;
import com.zallenex.dx.constant.Constant;
import com.zallenex.dx.entity.DXCity;
import com.zallenex.dx.util.Animations;
import com.zallenex.dx.util.SharePrefenceUtil;
import com.zallenex.dx.view.CustomExpandableListView;
import com.zallenex.dx.view.CustomLetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XgcxActivity extends BaseActivity_NoBar implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupCollapseListener,CustomLetterView.OnTouchingLetterChangedListener {

	/**
	 * Static, so other classes can reach it, but it is only assigned in initView and stays null
	 * until a load succeeds.
	 */
	public static ImageView iv_yy_xxpp=null;
	private CustomExpandableListView expandable;
	private CustomLetterView letter_view;
	private TestExpandablelistAdapter testExpandablelistAdapter;
	AsyncHttpClient client;
	List<DXCity> listDX;
	/**
	 * City name to city code, filled in initCity and read in onChildClick with the tapped row's
	 * text; being static, it outlives this activity and later loads overwrite entries with the
	 * same name.
	 */
	public static Map<String,String> cityMap=new HashMap<String,String>();

	private final String[] PINPAI_STRS_B = { "北京" };
	private final String[] PINPAI_STRS_C = { "重庆","长沙","成都","长春" };
	private final String[] PINPAI_STRS_F = { "福州" };
	private final String[] PINPAI_STRS_G = { "广州","贵阳" };
	private final String[] PINPAI_STRS_H = { "哈尔滨","呼和浩特","杭州","合肥","海口" };
	private final String[] PINPAI_STRS_J = { "济南" };
	private final String[] PINPAI_STRS_K = { "昆明" };
	private final String[] PINPAI_STRS_L = { "拉萨","兰州" };
	private final String[] PINPAI_STRS_N = { "南京","南昌","南宁" };
	private final String[] PINPAI_STRS_S = { "上海","沈阳","石家庄" };
	private final String[] PINPAI_STRS_T = { "天津","太原" };
	private final String[] PINPAI_STRS_W = { "武汉","乌鲁木齐" };
	private final String[] PINPAI_STRS_X = { "西安","西宁" };
	private final String[] PINPAI_STRS_Y = { "银川" };
	private final String[] PINPAI_STRS_Z = { "郑州" };




	private final String[] ZIMU = { "B","C","F","G","H","J","K","L","N","S","T","W","X","Y","Z" };

	private List<String> groupList=new ArrayList<String>();
	private ArrayList<List<DXCity>> childList=new ArrayList<List<DXCity>>();
	private ArrayList<ArrayList<Integer>> childList_IMG=new ArrayList<ArrayList<Integer>>();
	private Animations animations = null;

	int index=0;

	private String pp="";
	private String xh="";

	/**
	 * When true, a tapped city is returned to the caller as a result instead of starting
	 * MyActivity.
	 */
	boolean back=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		client = new AsyncHttpClient();
		Intent intent=getIntent();
		// Falls back to false when the starting intent carries no "back" extra.
		back=intent.getBooleanExtra("back", back);
		showProgress("正在加载数据...");
		// The layout is only set inside the success callback, so until the response arrives, and
		// on failure, the screen has no content view and no listeners.
		client.get(Constant.getAllCity,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				finishProgress();
				listDX=DXCity.getCityList(content);
				// A null or empty list leaves the screen blank; the progress dialog is already
				// closed and no message is shown.
				if(listDX!=null&&listDX.size()>0){
					// Must come before initView, whose findViewById calls need this layout in
					// place.
					setContentView(R.layout.xxpp);
					initCity();
					initView();
					setListener();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error,
					String content) {
				finishProgress();
				showToast("网络错误,加载数据失败");
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Collects each city's letter, removes duplicates, sorts them, then gathers each letter's
	 * cities in server order, so groupList[i] and childList[i] describe the same group. Example:
	 * letters C, B, C become B, C; childList[0] holds the B cities and childList[1] the two C
	 * cities.
	 */
	private void initCity() {
		for (int i = 0; i < listDX.size(); i++) {
			groupList.add(listDX.get(i).getLetter());
			cityMap.put(listDX.get(i).getName(), listDX.get(i).getCode());
		}
		// The HashSet drops duplicates but loses order, which is why the list is sorted
		// afterwards.
		Set<String> letters = new HashSet<String>(groupList);
		System.err.println(groupList);
		groupList.clear();
		groupList.addAll(letters);
		System.err.println(groupList);
		Collections.sort(groupList);
		System.err.println(groupList);
		for (int i = 0; i < groupList.size(); i++) {
			List<DXCity> l=new ArrayList<DXCity>();
			for (int j = 0; j < listDX.size(); j++) {
				if (groupList.get(i).equals(listDX.get(j).getLetter())){
					l.add(listDX.get(j));
				}
			}
			if (l.size()>0){
				childList.add(l);
			}
		}
	}

	private void initView(){
		animations=new Animations(this);
		iv_yy_xxpp = (ImageView) findViewById(R.id.iv_yy_xxpp);
		expandable=(CustomExpandableListView)findViewById(R.id.expandable);
		expandable.setHeaderView(getLayoutInflater().inflate(R.layout.expandablelist_group_item, expandable, false));
		letter_view=(CustomLetterView)findViewById(R.id.letter_view);
		// The adapter receives the same list objects this activity filled, not copies made here.
		testExpandablelistAdapter=new TestExpandablelistAdapter(this, expandable, groupList, childList,childList_IMG);
		expandable.setAdapter(testExpandablelistAdapter);
		//默认展开所有分组
		for(int i=0,groupSize=groupList.size();i<groupSize;i++)
			expandable.expandGroup(i);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The letter index gets the same sorted groupList, so a touched letter's position equals
		// its group position in the list.
		letter_view.setList(groupList,dm);
		letter_view.invalidate();
	}

	private void setListener(){
		letter_view.setOnTouchingLetterChangedListener(this);
		expandable.setOnChildClickListener(this);
		expandable.setOnGroupCollapseListener(this);
		expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//不拦截组点击，交给默认处理
				return false;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onTouchingLetterChanged(int groupPosition) {
		// Relies on the letter view and the list sharing groupList's order.
		expandable.setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		System.out.println("groupPosition="+groupPosition+"    childPosition="+childPosition);
		// The city name comes from the row's tv_pp text, not from childList; if that text is not a
		// key in cityMap, the stored code is null.
		TextView tv=(TextView) v.findViewById(R.id.tv_pp);
		String text=tv.getText().toString();
		SharePrefenceUtil.setCity(this,text);
		SharePrefenceUtil.setCityCode(this, cityMap.get(text));
		Intent intent=new Intent();
		if(back){
			intent.putExtra("city", text);
			// Result code 200 with the name under "city" is what the caller receives.
			setResult(200,intent);
		}else{
			intent.setClass(this, MyActivity.class);
			this.startActivity(intent);
		}
		// Runs in both branches, so this screen always closes after a pick.
		finish();
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		//如果该组合并设置成展开状态
		if(!expandable.isGroupExpanded(groupPosition)){
			expandable.expandGroup(groupPosition);
		}
	}

	/**
	 * Appends the fixed letters in ZIMU to groupList after whatever it already holds.
	 */
	private void initGroupList() {
		for (int i = 0; i < ZIMU.length; i++) {
			groupList.add(ZIMU[i]);
		}
	}

	/**
	 * Copies each fixed city array into its own local list, one list per letter.
	 */
	private void initChildList() {

		ArrayList<String> B = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_B.length; i++) {
			B.add(PINPAI_STRS_B[i]);
		}

		ArrayList<String> C = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_C.length; i++) {
			C.add(PINPAI_STRS_C[i]);
		}

		ArrayList<String> F = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_F.length; i++) {
			F.add(PINPAI_STRS_F[i]);
		}

		ArrayList<String> G = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_G.length; i++) {
			G.add(PINPAI_STRS_G[i]);
		}

		ArrayList<String> H = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_H.length; i++) {
			H.add(PINPAI_STRS_H[i]);
		}

		ArrayList<String> J = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_J.length; i++) {
			J.add(PINPAI_STRS_J[i]);
		}
		ArrayList<String> K = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_K.length; i++) {
			K.add(PINPAI_STRS_K[i]);
		}
		ArrayList<String> L = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_L.length; i++) {
			L.add(PINPAI_STRS_L[i]);
		}
		ArrayList<String> N = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_N.length; i++) {
			N.add(PINPAI_STRS_N[i]);
		}
		ArrayList<String> S = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_S.length; i++) {
			S.add(PINPAI_STRS_S[i]);
		}
		ArrayList<String> T = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_T.length; i++) {
			T.add(PINPAI_STRS_T[i]);
		}
		ArrayList<String> W = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_W.length; i++) {
			W.add(PINPAI_STRS_W[i]);
		}

		ArrayList<String> X = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_X.length; i++) {
			X.add(PINPAI_STRS_X[i]);
		}

		ArrayList<String> Y = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_Y.length; i++) {
			Y.add(PINPAI_STRS_Y[i]);
		}

		ArrayList<String> Z = new ArrayList<String>();
		for (int i = 0; i < PINPAI_STRS_Z.length; i++) {
			Z.add(PINPAI_STRS_Z[i]);
		}
	}



	/**
	 * Closes the screen; takes a View so it has the form of a click handler.
	 */
	public void exit(View view){
		finish();
	}
}
