/*
 * Shows the activity categories read from the local SQLite database in a list, with the category
 * passed in marked as checked. Tapping a row hands that category to the SelectCategory callback
 * and then goes back. exec fills category_list, so it needs the view that initViews finds, and the
 * click handler reads the adapter that exec creates.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCategoryItem;
import com.yx.association.bean.ActivityCategoryInfo;
import com.yx.association.sqlite.ActivityCategoryDataBase;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;

import java.util.List;

public class FragmentActivityCategoryList extends BaseFragment{

	private ListView category_list;
	private List<ActivityCategoryInfo> list;
	private AdapterCategoryItem adapter;
	private ActivityCategoryInfo category;
	private SelectCategory selectCategory;
	/**
	 * selectCategory receives the user's choice; category may be null, in which case no row is
	 * marked.
	 */
	public FragmentActivityCategoryList(SelectCategory selectCategory,ActivityCategoryInfo category){
		this.selectCategory = selectCategory;
		this.category = category;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_activity_category_listview);
		return getContentView();
	}
	
	@Override
	void initViews() {
		category_list = (ListView) findViewById(R.id.category_list);
	}

	@Override
	void initEvents() {
		category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter at the tapped position, so the callback gets the
				// list object carrying the checked flag.
				selectCategory.selectCategory((ActivityCategoryInfo)adapter.getItem(position));
				backward();
			}
			
		});
		
	}

	@Override
	public void exec() {
		list = ActivityCategoryDataBase.getCategories(SqliteManager.db);
		// mark the currently selected category as checked
		if(category!=null){
			for(ActivityCategoryInfo aci:list){
				// Ids are compared with equals, so each loaded category needs a non-null id; the
				// break marks only the first match.
				if(aci.getCategory_id().equals(category.getCategory_id())){
					aci.setChecked("1");
					break;
				}
			}
		}
		adapter = new AdapterCategoryItem(mContainer,list);
		category_list.setAdapter(adapter);
	}

	@Override
	public void onFragmentResume() {
		
	}

	@Override
	public Action[] getActions() {
		return new Action[]{new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		return "活动类别";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
	
	/**
	 * Implemented by whatever opens this list to receive the picked category.
	 */
	interface SelectCategory{
		public void selectCategory(ActivityCategoryInfo category);
	}

}
