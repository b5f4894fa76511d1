/*
 * Edits the permission set of one role passed in the "role" extra. Every onResume and every pull
 * in either direction reloads the role's permissions from getRolePermission, replaces the list and
 * binds it to the adapter. The selection popup calls back into hideBottomBar (select all) and
 * showBottomBar (invert), which rewrite each permission's is_selected flag. Save reads the list
 * back from the adapter, joins the selected ids into a comma list for setRolePermission and closes
 * the screen when the server returns errorCode 0.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.Roles;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.PermisssionsEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.PermissionAdapter;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.popup.PermissionPopup;

public class CompetenceActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,PermissionPopup.PopupListener{
	private LinearLayout backView;
	private TextView titleView;
	/**
	 * Null when the extra is missing; loading is then skipped in onResume and the title falls back
	 * to title_act_main.
	 */
	private Roles.Role role;
	private TextView saveView,selectedView;
	private PullToRefreshListView pullListView;
	private PermissionAdapter adapter;
	private PermissionPopup popup;
	private RelativeLayout titleBar;
	private ListView listView;
	/**
	 * Replaced wholesale on each load and shared by reference with the adapter, so flag changes
	 * made here show after setPermissions.
	 */
	private List<Permissions> permissions = new ArrayList<Permissions>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competence);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			role = bundle.getParcelable("role");
		}
		// handleBack must run first: it looks up the views that initListeners and initTitle use.
		handleBack();
		initListeners();
		initTitle();
	}
	
	public void handleBack(){
		titleBar = (RelativeLayout) findViewById(R.id.activity_competence_titleView);
		backView = (LinearLayout) findViewById(R.id.activity_competence_backview);
		titleView = (TextView) findViewById(R.id.activity_competence_title);
		selectedView = (TextView) findViewById(R.id.activity_competence_selected);
		saveView = (TextView)findViewById(R.id.activity_competence_save);
		pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		// The inner ListView of the pull-to-refresh wrapper; the adapter is attached to it, not to
		// the wrapper.
		listView = pullListView.getRefreshableView();
	}
	
	private void initListeners(){
		backView.setOnClickListener(this);
		selectedView.setOnClickListener(this);
		saveView.setOnClickListener(this);
		pullListView.setOnRefreshListener(this);
	}
	
	
	private void initTitle(){
		String title = String.format(getResources().getString(R.string.title_act_competence_add),
				role==null ? getResources().getString(R.string.title_act_main):role.getRole_name());
		// Titles longer than 7 characters become the first 6 plus "...": a 10-character title ends
		// up 9 characters long.
		if(title.length() > 7){
			title = title.substring(0,6) + "...";
		}
		titleView.setText(title);
	}
	
	/**
	 * Needs a non-null role for role.getId(); without one it only stops the refresh indicator.
	 */
	private void loadPermissions(){
		if(role == null){
			pullListView.onRefreshComplete();
			return;
		}
		HttpRequester
		.getInstance(CompetenceActivity.this).getString(ApiClient.getInstance()
				.getRolePermission(role.getId()), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				showError((String)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String)result);
			}
			
			public void handleResponse(String result){
				// The refresh indicator is stopped before parsing, so it stops even if parsing
				// throws.
				pullListView.onRefreshComplete();
				try{
					Gson gson = new Gson();
					DataEntity<PermisssionsEntity<List<Permissions>>> entity = gson.fromJson(result,new TypeToken<DataEntity<PermisssionsEntity<List<Permissions>>>>() {}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
						// An empty or missing list keeps the previously shown permissions.
						if(!ListUtil.isEmpty(entity.getData().getPermissions())){
							permissions.clear();
							// clear() empties the old list object before the field points at the
							// new one; bindAdapter then hands the new list to the adapter.
							permissions = entity.getData().getPermissions();
							bindAdapter();
						}
					}
				}catch (Exception e) {
					Toast.makeText(CompetenceActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			public void showError(String error){
				pullListView.onRefreshComplete();
				Toast.makeText(CompetenceActivity.this, error,Toast.LENGTH_SHORT).show();
			}
		
		});
	}
	
	/**
	 * Creates and attaches the adapter on the first load; later loads only swap its list.
	 */
	private void bindAdapter(){
		if(adapter == null){
			adapter = new PermissionAdapter(this, permissions);
			listView.setAdapter(adapter);
		}else{
			adapter.setPermissions(permissions);
		}
	}
	
	/**
	 * Does nothing until at least one load has returned permissions. With ids 3 and 7
	 * selected the builder holds "3,7," and "3,7" is sent; with none selected a toast is shown and
	 * no request is made.
	 */
	private void savePermissions(){
		if(adapter == null){
			return;
		}
		permissions = adapter.getPermissions();
		StringBuilder builder = new StringBuilder();
		for(Permissions permission : permissions){
			if(permission.getIs_selected() == 1){
				builder.append(permission.getId());
				builder.append(",");
			}
		}
		if(StringUtils.isEmpty(builder.toString())){
			Toast.makeText(this, "请设置权限!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Drops the trailing comma; the builder is known to be non-empty at this point.
		builder.setLength(builder.length() - 1);
		HttpRequester
		.getInstance(CompetenceActivity.this).getString(ApiClient.getInstance()
				.setRolePermission(role.getId(), builder.toString()), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				showError((String)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String)result);
			}
			
			public void handleResponse(String result){
				try{
					Gson gson = new Gson();
					BaseEntity entity = gson.fromJson(result,new TypeToken<BaseEntity>() {}.getType());
					// Only errorCode 0 closes the screen; other codes leave it open without a
					// message.
					if (entity != null && entity.getErrorCode() == 0) {
						finish();
					}
				}catch (Exception e) {
					Toast.makeText(CompetenceActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			
			public void showError(String error){
				Toast.makeText(CompetenceActivity.this, error,Toast.LENGTH_SHORT).show();
			}
		
		});
	
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume replaces the list, so selections not yet saved are reset to
		// the server's state.
		super.onResume();
		if(role != null){
			loadPermissions();
		}
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_competence_backview:
			finish();
			break;
		case R.id.activity_competence_save:
			savePermissions();
			break;
		case R.id.activity_competence_selected:
			showPopup();
			break;
		}
	}
	
	private void showPopup() {
		if(popup == null){
			popup = new PermissionPopup(this, this);
		}
		// Drops the popup below the title bar, shifted right by twice the bar's width.
		popup.showAsDropDown(titleBar, titleBar.getWidth() * 2, 0);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPermissions();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up reloads the whole list as well; there is no paging.
		loadPermissions();
	}
	
	// selects every permission
	@Override
	public void hideBottomBar() {
		for(int i = 0; i < permissions.size(); i++){
			permissions.get(i).setIs_selected(1);
		}
		// The adapter exists only after a successful load.
		if(adapter != null){
			adapter.setPermissions(permissions);
		}
	}

	// inverts the current selection
	@Override
	public void showBottomBar() {
		for(int i = 0; i < permissions.size(); i++){
			// A flag of 1 becomes 0; any other value becomes 1.
			permissions.get(i).setIs_selected(permissions.get(i).getIs_selected() == 1 ? 0:1);
		}
		if(adapter != null){
			adapter.setPermissions(permissions);
		}
	}

	
	
}
