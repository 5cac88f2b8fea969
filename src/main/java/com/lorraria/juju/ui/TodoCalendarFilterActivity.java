package com.lorraria.juju.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.db.circles.ToDoCacheNew;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.todo.ToDoAdapter;
import com.lorraria.juju.ui.entity.TodoFilterFirstEntity;
import com.lorraria.juju.ui.entity.TodoFilterSecondEntity;
import com.lorraria.juju.ui.view.TodoFilterView;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that acts as its own click listener for the back arrow and the four filter headers;
 * onClick routes each one by view id.
 */
public class TodoCalendarFilterActivity extends BaseAct implements View.OnClickListener {
	
	private Context mContext;
	private String mUserId;
	private String mUserName;

	// 筛选界面类型
	public static final int TYPE_STATUS = 0;
	public static final int TYPE_CREATOR = 1;
	public static final int TYPE_TYPE = 2;
	public static final int TYPE_RANGE = 3;
	/**
	 * Which filter panel is open, one of the TYPE_ constants; it is passed to the filter view
	 * together with that panel's options.
	 */
	private int mType;

	private String mGroupId = "";

	private ToDoAdapter mAdapter;
	private TodoFilterView mFilterView;
	private TextView mStatusTv;
	private TextView mCreatorTv;
	private TextView mTypeTv;
	/**
	 * Option lists built once in getCacheData. The indices returned by the filter view are looked
	 * up in these lists, so they must match the lists shown in onClick. They do, because both come
	 * from the same unchanged mallList.
	 */
	private List<TodoFilterFirstEntity> mStatusData;
	private List<TodoFilterFirstEntity> mCreatorData;
	private List<TodoFilterFirstEntity> mTypeData;
	private DefaultListView mListView;

	private List<TodoFilterFirstEntity> mRanges;

	private TextView mRange_tv;
	private ImageView ivSearch;
	private AutoCompleteTextView aetKeyword;
	private View vSearch;
	
	private ToDoCacheNew mCache;
	/**
	 * Working list. After creatList it holds the initially filtered tasks, and the search box
	 * clears and refills it.
	 */
	private List<SimpleTaskItem> mList = new ArrayList<SimpleTaskItem>();
	/**
	 * Every task loaded from the cache, one per flow instance. It is filled only in getCacheData,
	 * and every filter and the keyword search start again from it.
	 */
	private List<SimpleTaskItem> mallList = new ArrayList<SimpleTaskItem>();
	private String in;
	/**
	 * Optional flow type name from the intent. When set, it acts as the type filter until the user
	 * picks one from the type panel.
	 */
	private String type;
	private String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_todo_calendar_filter);
		mContext=this;
		mGroupId = getIntent().getStringExtra("groupId");
		mUserId = AppHelper.getInstance().getLoginUserId();
		mUserName = AppHelper.getInstance().getLoginUser().getUserName();
		companyId = MyApplicationMember.getGroupId();
		in = getIntent().getStringExtra("in");
		type = getIntent().getStringExtra("type");
		
		
		getCacheData();
	}

	private void getCacheData() {
		mCache = new ToDoCacheNew(this, AppHelper.getInstance().getAccount());

		// "1" for a personal account and "2" otherwise. The value is passed to the cache query and
		// also picks which query runs below.
		String Type = "";
        if(MyApplicationMember.isPersonal()){
            Type = "1";
        }else{
        	Type = "2";
        }
        
        if(Type.equals("1")){
        	List<SimpleTaskItem> sortnewitemlist = mCache.getCalendarList1(mUserId, "", Type, false, "",
					true,"");
        	if(in.equals("todo")){
        		mList =  sortitem(sortnewitemlist, true);
        	}else{
        		mList =  sortitem(sortnewitemlist, false);
        	}
        }else{
		if (in.equals("todo")) {
			List<SimpleTaskItem> sortnewitemlist = mCache.getCalendarList1(mUserId, "", Type, false, "",
					true,companyId);
				mList =  sortitem(sortnewitemlist, true);
		} else if(in.equals("depart")){
			List<SimpleTaskItem> sortnewitemlist = mCache.getCalendarList1("", mGroupId, Type,
					 true, "", mGroupId,companyId);
				mList =  sortitem(sortnewitemlist, false);
		}else{
			mList = sortitem(mCache.getCalendarList1("", mGroupId, Type,
					 true, "", mGroupId,companyId), false);
				
			}
        }
		
		// A null result becomes an empty list, so the filters and option builders below can
		// iterate without null checks.
		if(mList==null){
			mList = new ArrayList<SimpleTaskItem>();
		}
		
		mallList.addAll(mList);
		
		// These run after mallList is filled because each option list is derived from it, except
		// the status list, which depends only on the mode.
		mStatusData = getStatus();
		mCreatorData = getCreators();
		mTypeData = getTypes();
		mRanges = getRanges();
	}

	public List<SimpleTaskItem> sortitem(List<SimpleTaskItem> itemList,boolean istodo){
		
		List<SimpleTaskItem> newitemlist = new ArrayList<SimpleTaskItem>();
		
		// 每个流程实例只保留一条，待办时优先保留 taskFlag 为 "1" 的项
		Map<String, List<String>> FlowInstancemap = new HashMap<String, List<String>>();
		if(istodo){
			for(int i=0;i<itemList.size();i++){
				SimpleTaskItem item = itemList.get(i);
				String FlowIntanceId = item.getFlowInstanceId();
				if(item.getTaskFlag().equals("1")){
					if(!FlowInstancemap.containsKey(FlowIntanceId)){
						List<String> idlist = new ArrayList<String>();
						idlist.add(item.getUserId());
						FlowInstancemap.put(item.getFlowInstanceId(), idlist);
						newitemlist.add(item);
					}
				}
			}
			
		}
		for(int i=0;i<itemList.size();i++){
			SimpleTaskItem item = itemList.get(i);
			String FlowIntanceId = item.getFlowInstanceId();
				if(!FlowInstancemap.containsKey(FlowIntanceId)){
					List<String> idlist = new ArrayList<String>();
					idlist.add(item.getUserId());
					FlowInstancemap.put(item.getFlowInstanceId(), idlist);
					newitemlist.add(item);
				}
		}
     return newitemlist;
	}
	private void setTodoAdapter(List<SimpleTaskItem> mAllList) {
		List<String> sections = new ArrayList<String>();
		
		Map<String, Integer> index = new HashMap<String, Integer>();

		List<Integer> indexer = new ArrayList<Integer>();

		Map<String, List<SimpleTaskItem>> map = new HashMap<String, List<SimpleTaskItem>>();
		int count = 0;

		for (SimpleTaskItem task : mAllList) {
			
			// Keys are trimmed for containsKey, get and put, so days with surrounding spaces
			// share a section with the same day without them.
			if (map.containsKey(task.getTaskDay().trim())){
				List<SimpleTaskItem> list = map.get(task.getTaskDay().trim());
				list.add(task);
			} else {
				List<SimpleTaskItem> list = new ArrayList<SimpleTaskItem>();
				list.add(task);
				map.put(task.getTaskDay().trim(), list);
				sections.add(task.getTaskDay().trim());
				index.put(task.getTaskDay().trim(), count);
				System.out.println("key:" + task.getTaskDay());
				indexer.add(count);
			}
			count++;
		}
		sections = new ArrayList<String>();
		map = new HashMap<String, List<SimpleTaskItem>>();
		indexer = new ArrayList<Integer>();
		// A new adapter replaces the old one on every call and is also the scroll listener, so
		// mAdapter always refers to the adapter currently attached.
		mAdapter = new ToDoAdapter(TodoCalendarFilterActivity.this, mAllList,
				sections, indexer);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);

	}

	

	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);

		mStatusTv = (TextView) findViewById(R.id.status_tv);
		mCreatorTv = (TextView) findViewById(R.id.creator_tv);
		mTypeTv = (TextView) findViewById(R.id.type_tv);

		mRange_tv = (TextView) findViewById(R.id.range_tv);
		if (in.equals("todo")) {
			mCreatorTv.setVisibility(View.GONE);
			mRange_tv.setVisibility(View.VISIBLE);
		}

		mListView = (DefaultListView) findViewById(R.id.lv);
		// The initial list must be filtered before the adapter is set, because the adapter takes
		// the list it is given.
		List<SimpleTaskItem> creatList = creatList();
		setTodoAdapter(creatList);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row is read back from the adapter rather than from mList, so the position
				// matches the list currently shown.
				SimpleTaskItem item = (SimpleTaskItem) parent.getAdapter()
						.getItem(position);// 得到当前显示的item数据
				Bundle bundle = new Bundle();
				bundle.putString("todoTaskId", item.getWorkTaskId());
				bundle.putString("todoWorkflowId", item.getFlowInstanceId());
				bundle.putString("flowTypeId", item.getFlowTypeId());
				bundle.putString("flowTypeName", item.getFlowTypeName());
				bundle.putString("createUserDept", item.getCreateUserDept());
				bundle.putString("groupId", item.getGroupId());
				bundle.putString("flowDefId", item.getFlowDefId());
				bundle.putBoolean("isllHistoryDisplay", true);
				bundle.putString("companyId", item.getCompanyId());
				Intent intent = new Intent(mContext,
						ProcessTaskDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		mStatusTv.setOnClickListener(this);
		mCreatorTv.setOnClickListener(this);
		mTypeTv.setOnClickListener(this);
		mRange_tv.setOnClickListener(this);
		initSearchView();
		initFilterView();
	}

	//待办页面跳转时先筛选数据再展示数据.
	private List<SimpleTaskItem> creatList() {
		List<SimpleTaskItem> creatList = new ArrayList<SimpleTaskItem>();
		switch (in) {
		case "depart":
			// The presets are stored in select1 and select2 so later panel confirmations reapply
			// them. A creator index of 0 means every creator.
			select1 = 3;
			select2 = 0;
			creatList = filterStatus(3);
			creatList = filterCreators(0, creatList);
			// A type extra filters by exact flow type name. Otherwise filterTypes with index 0
			// returns its input unchanged.
			if (!TextUtils.isEmpty(type)) {
				creatList = filterTypes(type, creatList);
			} else {
				creatList = filterTypes(0, "", creatList);
			}
			break;
		case "project":
			select1 = 3;
			select2 = 0;
			creatList = filterStatus(3);
			creatList = filterCreators(0, creatList);
			if (!TextUtils.isEmpty(type)) {
				creatList = filterTypes(type, creatList);
			} else {
				creatList = filterTypes(0, "", creatList);
			}
			break;
		case "todo":
			select1 = 0;
			creatList = filterStatus(0);
			if (!TextUtils.isEmpty(type)) {
				creatList = filterTypes(type, creatList);
			}else{
				creatList = filterTypes(0, "",creatList);
			}
			// Range index 0 is the "全部" entry, so this returns creatList unchanged; select4 stays
			// -1.
			creatList = filterRanges(0, creatList);
			break;
		default:
			break;
		}
		// mList now holds the initial filtered result, which the search watcher later clears and
		// refills.
		mList = creatList;
		return creatList;
	}

	/**
	 * 初始化搜索view
	 */
	private void initSearchView() {

		vSearch = findViewById(R.id.search_layout);

		aetKeyword = (AutoCompleteTextView) vSearch
				.findViewById(R.id.ctrlsearch_et_keyword);
		aetKeyword.setHint("请输入待办名称");
		aetKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 文本框变化，刷新界面
				String searchKeyWord = s.toString();
				// An emptied box puts every task from mallList back into mList, without the chosen
				// filters, and refreshes the current adapter in place.
				if (searchKeyWord.length() == 0) {
					mList.clear();
					mList.addAll(mallList);
					mAdapter.notifyDataSetChanged();
				} else {
					// Any non-empty text triggers a search over all of mallList, not over the
					// filtered list, so the panel filters do not apply to search results.
					searchFilterList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		aetKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus moves the search icon to the left edge, and losing focus adds a centering
				// rule. ivSearch is looked up after this listener is set, which works because the
				// listener reads it only when focus changes.
				if (hasFocus) {
					((RelativeLayout.LayoutParams) (ivSearch.getLayoutParams()))
							.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					((RelativeLayout.LayoutParams) (ivSearch.getLayoutParams()))
							.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
			}
		});

		ivSearch = (ImageView) vSearch.findViewById(R.id.ctrlsearch_iv_search);
	}

	/**
	 * 搜索list
	 *
	 */
	private void searchFilterList() {
		// The results are copied into mList and then shown through a new adapter built on mList.
		String keyWord = aetKeyword.getText().toString();
		mList.clear();
		mList.addAll(filterKeyword(keyWord));
		setTodoAdapter(mList);
	}

	/**
	 * Saved panel selections: select1 is the status index (default 0), select2 the creator index,
	 * select4 the range index, select3 the type index and selectchild the second-level type name.
	 */
	protected int select1 = 0;
	protected int select2 = -1;
	protected int select4 = -1;
	protected String selectchild;
	protected int select3;

	private void initFilterView() {
		mFilterView = (TodoFilterView) findViewById(R.id.filter_view);
		mFilterView
				.setOnButtonClickListener(new TodoFilterView.OnButtonClickListener() {

					// Each confirm recomputes the list from mallList and reapplies the other saved
					// selections. select2 and select4 equal to -1, or selectchild equal to null,
					// mean that filter was never chosen; until a type is chosen, the type the
					// screen was opened with stands.
					@Override
					public void onSure(View v, int type, int selectIndex1,
							String item1, int selectIndex2, String item2) {
						List<SimpleTaskItem> creatorList = null;
						switch (type) {
						case 0:
							setTextViewStatus(mStatusTv, false);
							select1 = selectIndex1;
							if (!in.equals("todo")) {
								creatorList = filterStatus(selectIndex1);
								if (select2 != -1) {
									creatorList = filterCreators(select2,
											creatorList);
								}
								if (selectchild != null) {
									creatorList = filterTypes(select3,
											selectchild, creatorList);
								} else if (!TextUtils.isEmpty(TodoCalendarFilterActivity.this.type)) {
									creatorList = filterTypes(TodoCalendarFilterActivity.this.type, creatorList);
								}
								setTodoAdapter(creatorList);

							} else {
								creatorList = filterStatus(selectIndex1);
								if (selectchild != null) {
									creatorList = filterTypes(select3,
											selectchild, creatorList);
								} else if (!TextUtils.isEmpty(TodoCalendarFilterActivity.this.type)) {
									creatorList = filterTypes(TodoCalendarFilterActivity.this.type, creatorList);
								}
								if (select4 != -1) {
									creatorList = filterRanges(select4,
											creatorList);
								}
								setTodoAdapter(creatorList);
							}
							mStatusTv.setText(item1);
							break;

						// The creator branch starts from mallList filtered by creator, then
						// reapplies status and type. It does not reapply the range choice.
						case 1:
							setTextViewStatus(mCreatorTv, false);
							select2 = selectIndex1;
							creatorList = filterCreators(selectIndex1);
							creatorList = filterStatus(select1, creatorList);
							if (selectchild != null) {
								creatorList = filterTypes(select3, selectchild,
										creatorList);
							} else if (!TextUtils.isEmpty(TodoCalendarFilterActivity.this.type)) {
								creatorList = filterTypes(TodoCalendarFilterActivity.this.type, creatorList);
							}
							mCreatorTv.setText(item1);
							setTodoAdapter(creatorList);
							break;
						case 2:
							setTextViewStatus(mTypeTv, false);
							select3 = selectIndex1;
							selectchild = item2;
							// Choosing a type stores both levels in select3 and selectchild, so
							// later status, creator or range confirmations filter by this exact
							// type and instance name.
							if (!in.equals("todo")) {
								creatorList = filterTypes(selectIndex1, item2);
								creatorList = filterStatus(select1, creatorList);
								if (select2 != -1) {
									creatorList = filterCreators(select2,
											creatorList);
								}
								setTodoAdapter(creatorList);
							} else {
								creatorList = filterTypes(selectIndex1, item2);
								creatorList = filterStatus(select1, creatorList);
								if (select4 != -1) {
									creatorList = filterRanges(select4,
											creatorList);
								}
								setTodoAdapter(creatorList);
							}
							// An empty second-level name, as with the "全部" entry, shows only the
							// first-level name on the header.
							if (TextUtils.isEmpty(item2)) {
								mTypeTv.setText(item1);
							} else {
								mTypeTv.setText(item1 + "-" + item2);
							}
							break;
						// A range change reapplies status and type but not the creator choice.
						case 3:
							setTextViewStatus(mRange_tv, false);
							select4 = selectIndex1;
							creatorList = filterRanges(selectIndex1);
							creatorList = filterStatus(select1, creatorList);
							if (selectchild != null) {
								creatorList = filterTypes(select3, selectchild,
										creatorList);
							} else if (!TextUtils.isEmpty(TodoCalendarFilterActivity.this.type)) {
								creatorList = filterTypes(TodoCalendarFilterActivity.this.type, creatorList);
							}
							setTodoAdapter(creatorList);
							mRange_tv.setText(item1);
							break;
						}

					}

					

					@Override
					public void onCancel(View v, int type) {
						switch (type) {
						case 0:
							setTextViewStatus(mStatusTv, false);
							break;
						case 1:
							setTextViewStatus(mCreatorTv, false);
							break;
						case 2:
							setTextViewStatus(mTypeTv, false);
							break;
						case 3:
							setTextViewStatus(mRange_tv, false);
							break;
						}
						// Cancel only resets the header arrow and hides the panel. The list and
						// saved selections stay as they were.
						mFilterView.hide();
					}
				});
	}

	/**
	 * Index 0 ("全部") returns mallList itself, not a copy. Callers pass the result through
	 * filterStatus, which always builds a new list, so mallList is never handed to the adapter
	 * from here. Other indices keep tasks whose userId equals that creator entry's id.
	 */
	private List<SimpleTaskItem> filterCreators(int selectIndex) {
		List<SimpleTaskItem> data=null;
		int j = mallList.size();

		if (selectIndex == 0) {
			data = mallList;
		} else {
			data= new ArrayList<SimpleTaskItem>();
			TodoFilterFirstEntity firstEntity = mCreatorData.get(selectIndex);
			String selectedCreatorId = firstEntity.getId();
			for (int i = 0; i < j; i++) {
				SimpleTaskItem Item = mallList.get(i);
				if (selectedCreatorId.equals(Item.getUserId())) {
					data.add(Item);
				}
			}
		}
		return data;
	}

	/**
	 * Same creator match, applied to a list that is already filtered. Index 0 returns the given
	 * list unchanged.
	 */
	private List<SimpleTaskItem> filterCreators(int selectIndex, List<SimpleTaskItem> mAllList) {
		List<SimpleTaskItem> data=null;
		int j = mAllList.size();

		if (selectIndex == 0) {
			data = mAllList;
		} else {
			data= new ArrayList<SimpleTaskItem>();
			TodoFilterFirstEntity firstEntity = mCreatorData.get(selectIndex);
			String selectedCreatorId = firstEntity.getId();
			for (int i = 0; i < j; i++) {
				
				SimpleTaskItem Item = mAllList.get(i);
				if (selectedCreatorId.equals(Item.getUserId())) {
					data.add(Item);
				}
				
				
			}
		}
		return data;
	}
	
	/**
	 * Keeps tasks whose group name equals the chosen range entry's name. Index 0 returns mallList
	 * itself, and the following filterStatus call copies it.
	 */
	protected List<SimpleTaskItem> filterRanges(int selectIndex) {
		List<SimpleTaskItem> data=null;

		if (selectIndex == 0) {
			data = mallList;
		} else {
			data = new ArrayList<SimpleTaskItem>();
			int size = mallList.size();
			TodoFilterFirstEntity firstEntity = mRanges.get(selectIndex);
			String selectedGroupName = firstEntity.getName();
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				if (selectedGroupName.equals(creator.getGroupName())) {
					data.add(creator);
				}
			}
		}
		return data;
	}

	/**
	 * Group-name match on an already filtered list. Index 0 passes the list through.
	 */
	protected List<SimpleTaskItem> filterRanges(int selectIndex,List<SimpleTaskItem> mAllList) {
		List<SimpleTaskItem> data=null;
		if (selectIndex == 0) {
			data = mAllList;
		} else {
			data = new ArrayList<SimpleTaskItem>();
			int size = mAllList.size();
			TodoFilterFirstEntity firstEntity = mRanges.get(selectIndex);
			String selectedGroupName = firstEntity.getName();
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				if (selectedGroupName.equals(creator.getGroupName())) {
					data.add(creator);
				}
			}
		}
		return data;
	}

	/**
	 * 根据关键字筛选待办名称
	 * 
	 * @param keyword
	 *            搜索关键字
	 */
	private List<SimpleTaskItem> filterKeyword(String keyword) {
		List<SimpleTaskItem> data=null;
		data = new ArrayList<SimpleTaskItem>();
		for (SimpleTaskItem creator : mallList) {
			if (creator.getBizName().contains(keyword)) {
				data.add(creator);
			}
		}
		return data;
	}
    //根据选中的状态筛选
	private List<SimpleTaskItem> filterStatus(int selectIndex) {
		List<SimpleTaskItem> data = new ArrayList<SimpleTaskItem>();
		int size = mallList.size();
		String mId = mStatusData.get(selectIndex).getId();
		switch (mId) {
		case "1":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				data.add(creator);
			}
			break;
		case "2":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				if ("1".equals(creator.getTaskFlag())) {
					data.add(creator);
				}
			}

			break;
		case "3":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				if ("2".equals(creator.getTaskFlag())) {
					data.add(creator);
				}
			}

			break;
		case "4":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				if ("2".equals(creator.getFlowStatus())) {
					data.add(creator);
				}
			}

			break;
		}
		return data;
	}

	/**
	 * Same status mapping, applied to a list that is already filtered. It always returns a new
	 * list, so the result can safely stand in for mallList.
	 */
	private List<SimpleTaskItem> filterStatus(int selectIndex,
			List<SimpleTaskItem> mAllList) {
		List<SimpleTaskItem> data = new ArrayList<SimpleTaskItem>();
		int size = mAllList.size();
		String mId = mStatusData.get(selectIndex).getId();
		switch (mId) {
		case "1":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				data.add(creator);
			}
			break;
		case "2":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				if ("1".equals(creator.getTaskFlag())) {
					data.add(creator);
				}
			}

			break;
		case "3":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				if ("2".equals(creator.getTaskFlag())) {
					data.add(creator);
				}
			}

			break;
		case "4":
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				if ("2".equals(creator.getFlowStatus())) {
					data.add(creator);
				}
			}

			break;
		}
		return data;
	}

	/**
	 * 根据选中的筛选条件筛选类型
	 * 
	 * @param selectIndex1
	 *            筛选类型
	 * @param item2
	 *            筛选类型二级菜单
	 */
	private List<SimpleTaskItem> filterTypes(int selectIndex1, String item2) {
		List<SimpleTaskItem> data=null;

		if (selectIndex1 == 0) {
			data = mallList;
		} else {
			data = new ArrayList<SimpleTaskItem>();
			int size = mallList.size();
			TodoFilterFirstEntity firstEntity = mTypeData.get(selectIndex1);
			String selectedTypeName = firstEntity.getName();
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mallList.get(i);
				if (selectedTypeName.equals(creator.getFlowTypeName())
						&& item2.equals(creator.getInstanceName())) {
					data.add(creator);
				}
			}
		}
		return data;
	}

	/**
	 * 根据选中的筛选条件筛选类型
	 * 
	 * @param selectIndex1
	 *            筛选类型
	 * @param item2
	 *            筛选类型二级菜单
	 */
	private List<SimpleTaskItem> filterTypes(int selectIndex1, String item2,
			List<SimpleTaskItem> mAllList) {
		List<SimpleTaskItem> data=null;

		if (selectIndex1 == 0) {
			data = mAllList;
		} else {
			data = new ArrayList<SimpleTaskItem>();
			int size = mAllList.size();
			TodoFilterFirstEntity firstEntity = mTypeData.get(selectIndex1);
			String selectedTypeName = firstEntity.getName();
			for (int i = 0; i < size; i++) {
				SimpleTaskItem creator = mAllList.get(i);
				if (selectedTypeName.equals(creator.getFlowTypeName())
						&& item2.equals(creator.getInstanceName())) {
					data.add(creator);
				}
			}
		}
		return data;
	}

	/**
	 * 根据流程类型名称筛选
	 * 
	 * @param selectIndex1
	 *            流程类型名称
	 */
	private List<SimpleTaskItem> filterTypes(String selectIndex1,
			List<SimpleTaskItem> mAllList) {
		int j = mAllList.size();
		List<SimpleTaskItem> data = new ArrayList<SimpleTaskItem>();
		for (int i = 0; i < j; i++) {
			SimpleTaskItem Item = mAllList.get(i);
			String TypeName = Item.getFlowTypeName();
			if (selectIndex1.equals(TypeName)) {
				data.add(Item);
			}

		}
		return data;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			this.finish();
			break;
		case R.id.status_tv:
			// Each header marks itself open with the down arrow and refills the shared filter view
			// with its own options before showing it. The arrow resets in onSure or onCancel.
			setTextViewStatus(mStatusTv, true);
			mType = TYPE_STATUS;
			mFilterView.clearDataSet();
			mFilterView.setDataSet(getStatus(), mType);
			mFilterView.show();
			break;
		case R.id.creator_tv:
			List<TodoFilterFirstEntity> creators = getCreators();
			setTextViewStatus(mCreatorTv, true);
			if (creators.size() > 0) {
				mType = TYPE_CREATOR;
				mFilterView.clearDataSet();
				mFilterView.setDataSet(creators, mType);
				mFilterView.show();
			} else {
				showToast("发起人无数据", false);
				setTextViewStatus(mCreatorTv, false);
			}
			break;
		case R.id.type_tv:
			List<TodoFilterFirstEntity> types = getTypes();
			setTextViewStatus(mTypeTv, true);
			if (types.size() > 0) {
				mType = TYPE_TYPE;
				mFilterView.clearDataSet();
				mFilterView.setDataSet(types, mType);
				mFilterView.show();
			} else {
				showToast("类型无数据", false);
			}
			break;
		case R.id.range_tv:
			setTextViewStatus(mRange_tv, true);
			// Range options are rebuilt from mallList, in the same order as mRanges, so the
			// confirmed index still lines up with filterRanges.
			List<TodoFilterFirstEntity> ranges = getRanges();
			mType = TYPE_RANGE;
			mFilterView.clearDataSet();
			mFilterView.setDataSet(ranges, mType);
			mFilterView.show();
			break;

		}
	}

	/**
	 * Lists "全部" first, then one entry per distinct group name in first-seen order. Each entry's
	 * id is the group id of the first task seen with that name. For example, groups X, Y, X give
	 * [全部, X, Y].
	 */
	private List<TodoFilterFirstEntity> getRanges() {
		List<TodoFilterFirstEntity> data = new ArrayList<TodoFilterFirstEntity>();
		Map<String, TodoFilterFirstEntity> map = new HashMap<String, TodoFilterFirstEntity>();
		int j = mallList.size();
		TodoFilterFirstEntity firstEntity = new TodoFilterFirstEntity();
		firstEntity.setId("1");
		firstEntity.setName("全部");
		data.add(firstEntity);
		for (int i = 0; i < j; i++) {
			SimpleTaskItem Item = mallList.get(i);
			String GroupName = Item.getGroupName();
			if (!map.containsKey(GroupName)) {
				TodoFilterFirstEntity firstEntity1 = new TodoFilterFirstEntity();
				firstEntity1.setId(Item.getGroupId());
				firstEntity1.setName(GroupName);
				map.put(GroupName, firstEntity1);
				data.add(firstEntity1);
			}
		}
		return data;
	}

	/**
	 * The down arrow marks an open panel and the up arrow a closed one; it is drawn at the right
	 * of the header text.
	 */
	private void setTextViewStatus(TextView tv, boolean isSelected) {
		Drawable d = null;
		if (isSelected) {
			d = getResources().getDrawable(R.drawable.downarrow);
		} else {
			d = getResources().getDrawable(R.drawable.uparrow);
		}
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
	}

	/**
	 * Order is "全部" (index 0), then the logged-in user (index 1), then each other distinct userId
	 * in first-seen order. Tasks whose userId or userName matches the logged-in user are skipped,
	 * so that user appears only at index 1.
	 */
	private List<TodoFilterFirstEntity> getCreators() {
		List<TodoFilterFirstEntity> data = new ArrayList<TodoFilterFirstEntity>();
		Map<String, TodoFilterFirstEntity> map = new HashMap<String, TodoFilterFirstEntity>();
		int j = mallList.size();
		TodoFilterFirstEntity firstEntity = new TodoFilterFirstEntity();
		firstEntity.setId("1");
		firstEntity.setName("全部");
		data.add(firstEntity);
		TodoFilterFirstEntity mfirstEntity = new TodoFilterFirstEntity();
		mfirstEntity.setId(mUserId);
		mfirstEntity.setName(mUserName);
		data.add(mfirstEntity);
		for (int i = 0; i < j; i++) {
			SimpleTaskItem Item = mallList.get(i);
			String UserId = Item.getUserId();
			if (!UserId.equals(mUserId) && !mUserName.equals(Item.getUserName())) {
				if (!map.containsKey(UserId)) {
					TodoFilterFirstEntity firstEntity1 = new TodoFilterFirstEntity();
					firstEntity1.setId(UserId);
					firstEntity1.setName(Item.getUserName());
					map.put(UserId, firstEntity1);
					data.add(firstEntity1);
				}
			} else {
				continue;
			}

		}

		return data;
	}

	class SortTime implements Comparator<SimpleTaskItem> {
		@Override
		public int compare(SimpleTaskItem o1, SimpleTaskItem o2) {
			return 0;

		}

	}

	private List<TodoFilterFirstEntity> getStatus() {
		List<TodoFilterFirstEntity> data = new ArrayList<TodoFilterFirstEntity>();
		TodoFilterFirstEntity firstEntity = new TodoFilterFirstEntity();
		if (!in.equals("todo")) {
			firstEntity.setId("1");
			firstEntity.setName("全部");
			data.add(firstEntity);
			TodoFilterFirstEntity firstEntity3 = new TodoFilterFirstEntity();
			firstEntity3.setId("4");
			firstEntity3.setName("已办结");
			data.add(firstEntity3);
		}
		TodoFilterFirstEntity firstEntity1 = new TodoFilterFirstEntity();
		firstEntity1.setId("2");
		firstEntity1.setName("未完成");
		data.add(firstEntity1);
		TodoFilterFirstEntity firstEntity2 = new TodoFilterFirstEntity();
		firstEntity2.setId("3");
		firstEntity2.setName("已完成");
		data.add(firstEntity2);
		return data;
	}

	/**
	 * Builds a two-level menu: "全部" first, whose second level holds one entry with an empty name
	 * keyed "0", then one entry per distinct flow type name. Each type entry holds one
	 * second-level entry per distinct instance name, and its id is the mallList position of the
	 * first task seen with that name.
	 */
	private List<TodoFilterFirstEntity> getTypes() {
		List<TodoFilterFirstEntity> data = new ArrayList<TodoFilterFirstEntity>();
		Map<String, TodoFilterFirstEntity> map1 = new HashMap<String, TodoFilterFirstEntity>();
		int j = mallList.size();
		TodoFilterFirstEntity firstEntity = new TodoFilterFirstEntity();
		firstEntity.setId(Integer.MAX_VALUE + "");
		firstEntity.setName("全部");
		List<TodoFilterSecondEntity> asecondList = new ArrayList<TodoFilterSecondEntity>();
		TodoFilterSecondEntity asecondEntity = new TodoFilterSecondEntity();
		asecondEntity.setId("0");
		asecondEntity.setName("");
		Map<String, TodoFilterSecondEntity> map2 = new HashMap<>();
		map2.put("0", asecondEntity);
		firstEntity.setSecondList(asecondList);
		firstEntity.setSecondMap(map2);
		data.add(firstEntity);
		for (int i = 0; i < j; i++) {
			SimpleTaskItem Item = mallList.get(i);
			String TypeId = Item.getFlowTypeId();
			String TypeName = Item.getFlowTypeName();
			String childName = Item.getInstanceName();
			if (!map1.containsKey(TypeName)) {
				TodoFilterFirstEntity firstEntity1 = new TodoFilterFirstEntity();
				firstEntity1.setId(TypeId);
				firstEntity1.setName(TypeName);
				List<TodoFilterSecondEntity> secondList = new ArrayList<TodoFilterSecondEntity>();
				Map<String, TodoFilterSecondEntity> map = new HashMap<>();
				TodoFilterSecondEntity secondEntity = new TodoFilterSecondEntity();
				secondEntity.setId(i + "");
				secondEntity.setName(Item.getInstanceName());
				secondList.add(secondEntity);
				map.put(childName, secondEntity);
				firstEntity1.setSecondList(secondList);
				firstEntity1.setSecondMap(map);
				map1.put(TypeName, firstEntity1);
				data.add(firstEntity1);

			} else {
				// For a type already seen, the second-level list and map are the ones stored on
				// the entry, so a new instance name is added to both together. Setting them back
				// stores the same objects again.
				TodoFilterFirstEntity firstEntity1 = map1.get(TypeName);
				Map<String, TodoFilterSecondEntity> map = firstEntity1
						.getSecondMap();
				List<TodoFilterSecondEntity> secondList = firstEntity1
						.getSecondList();
				if (!map.containsKey(childName)) {
					TodoFilterSecondEntity secondEntity = new TodoFilterSecondEntity();
					secondEntity.setId(i + "");
					secondEntity.setName(Item.getInstanceName());
					secondList.add(secondEntity);
					map.put(childName, secondEntity);
					firstEntity1.setSecondList(secondList);
					firstEntity1.setSecondMap(map);
				}
			}
		}
		return data;
	}

}
