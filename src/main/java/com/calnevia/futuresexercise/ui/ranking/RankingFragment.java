/*
 * Shows a fixed leaderboard of twenty players in a ListView. onCreateView inflates the layout and
 * calls initViews, which builds one map per rank from two parallel arrays of names and scores. It
 * then binds the maps through a SimpleAdapter, with a custom ViewBinder for the drawable ids and
 * the styled names.
 */
package com.calnevia.futuresexercise.ui.ranking;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.ui.mine.MineViewModel;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingFragment extends Fragment{

	private String 			TAG	= "RankingFragment";

	private MineViewModel 	mineViewModel;
	View 					root;
	ListView 				rankingList;

	private ZLoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mineViewModel 	= ViewModelProviders.of(this).get(MineViewModel.class);
		// root must be set before initViews runs, because initList looks up the list view inside
		// it.
		root			= inflater.inflate(R.layout.fragment_ranking, container, false);
		
		initViews();
		return root;
	}
	
	private void initViews() {
		initList();
	}
	
	private void initList(){
		rankingList = root.findViewById(R.id.rankingList);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Entry k here pairs with entry k of score, and both arrays need at least twenty entries
		// because the loop reads positions 0 to 19.
		String nickname[] = {"常妙梦",
				"Maria Cotton",
				"羿春南",
				"星傲萱",
				"诗丹少女",
				"覃辰",
				"党冬雁",
				"Evelyn Congreve",
				"良奥酱吖",
				"窦子实",
				"仲孙良",
				"一条小冰绿",
				"闪欣艳",
				"蔓蔓小公主",
				"于炳",
				"贯辰良",
				"\u5425\u899e\u5425\u93fe",
				"景丹丹",
				"Samuel Aldington",
				"甜甜的思念゛"};
		String score[] = {
			"13280",
			"13030",
			"12980",
			"12825",
			"12736",
			"12636",
			"12536",
			"12533",
			"12416",
			"12318",
			"11937",
			"11815",
			"11733",
			"11521",
			"11432",
			"10937",
			"10832",
			"10612",
			"10516",
			"10436",
		};
		
		// i is the 1-based rank, so the arrays are read at i-1; for example, rank 7 reads index 6
		// and gets the label 第7名.
		for(int i=1; i<=20; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			int icon;
			String no;
			String name = nickname[i-1];
			String scores = score[i-1];
			
			// Ranks 1 to 3 get crown icons and fixed titles, and only rank 1 has its name wrapped
			// in a red font tag.
			if(i==1) {
				icon = R.drawable.ic_crown_golden;
				no = "冠军";
				name = "<font color='#ff0000'>" + name + "</font>";
			}else if(i==2) {
				icon = R.drawable.ic_crown_silver;
				no = "亚军";
			}else if(i==3) {
				icon = R.drawable.ic_crown_bronze;
				no = "季军";
			}else {
				icon = R.drawable.ic_baseline_person_24;
				no = "第"+i+"名";
			}
			
			listItem.put("rankingIcon", icon);
			listItem.put("rankingNoText", no);
			// Every name passes through Html.fromHtml, so each name entry is a Spanned, styled or
			// not.
			listItem.put("rankingNameText", Html.fromHtml(name));
			// For example, "13280" is shown as "13280分".
			listItem.put("rankingScoreText", scores + "分");
			listItems.add(listItem);
		}

		// Keys and view ids are matched by position, so the first key fills R.id.rankingIcon.
		SimpleAdapter adapter = new SimpleAdapter(getContext(),listItems, 
				R.layout.ranking_list_item, 
				new String[]{"rankingIcon", "rankingNoText", "rankingNameText", "rankingScoreText"}, 
				new int[]{R.id.rankingIcon, R.id.rankingNoText, R.id.rankingNameText, R.id.rankingScoreText} );
		rankingList.setAdapter(adapter);
		// Icon entries hold drawable resource ids, so bind them to image views directly
		adapter.setViewBinder(new SimpleAdapter.ViewBinder(){  
			@Override  
			public boolean setViewValue(View view, Object data, String textRepresentation) {  
				// Styled names are set as they are, since the default text binding would drop their
				// font; the other text views are left to SimpleAdapter's default text binding.
				if(view instanceof ImageView ){  
					ImageView iv = (ImageView)view;  
					iv.setImageResource((Integer)data);  
					// Returning true tells SimpleAdapter that this view is already bound.
					return true;  
				}  
				else if(data instanceof Spanned){
					((TextView)view).setText((Spanned)data);
					return true;
				}
				else return false;  
			}  
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
