/*
 * Lists a store's roles (user groups) and lets the user add, rename, delete them or open their
 * permission screen. loadRoles fetches the store's roles into the shared roles list, which
 * RoleAdapter shows in a pull-to-refresh swipe-menu list. It runs on every onResume and on both
 * pull directions. Rename and delete change the list in place only after the server confirms. Add
 * does not touch the list: it opens CompetenceActivity for the new role, and the reload on return
 * brings it in. Tapping a row offers rename or permissions, and swiping it offers a confirmed
 * delete.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Roles;
import wxsh.cardmanager.beans.Roles.Role;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.RoleEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.RoleAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.dialog.TextCustomSizeDialog;

public class GroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private LinearLayout backView;
	private Button addButton;
	private PullToRefreshSwipemenuListView refreshListView;
	private SwipeMenuListView swipeListView;
	private SwipeMenuCreator menuCreator;
	/**
	 * The list behind the adapter: loadRoles replaces it with the server's list, while
	 * updateRoleList and removeRole change it in place and then push it to the adapter.
	 */
	private List<Role> roles = new ArrayList<Roles.Role>();
	/**
	 * Created on the first successful load; later loads only hand it the new list.
	 */
	private RoleAdapter roleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);

		// Order matters: views are looked up first, then listeners are attached, then the
		// swipe-menu creator is built, and only then is that creator installed. Installing it
		// before it exists would leave the list with no menu.
		handleBack();
		hideBottomBar();
		showBottomBar();
		setupMenu();
	}

	public void handleBack() {
		backView = (LinearLayout) findViewById(R.id.activity_group_backview);
		addButton = (Button) findViewById(R.id.activity_group_add);
		refreshListView = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
		// The inner SwipeMenuListView takes the item click and swipe-menu listeners; the outer
		// pull-to-refresh wrapper takes the refresh listener and the adapter.
		swipeListView = (SwipeMenuListView) refreshListView.getRefreshableView();
	}

	private void hideBottomBar() {
		backView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		swipeListView.setOnItemClickListener(this);
	}

	private void showBottomBar() {
		// The creator is built once and asks for a single delete item for every row.
		if (menuCreator == null)
			menuCreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					addDeleteItem(menu);
				}
			};
	}

	private void addDeleteItem(SwipeMenu menu) {
		// One red item 70 dp wide, so the swipe menu always has exactly one entry, index 0.
		SwipeMenuItem deleteItem = new SwipeMenuItem(AppVarManager.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
		deleteItem.setWidth(DensityUtil.dip2px(context, 70));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	private void setupMenu() {
		swipeListView.setMenuCreator(this.menuCreator);
		swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// A swipe-delete only asks for confirmation; nothing is removed until the user
				// confirms and the server agrees.
				confirmDelete(roles.get(position));
				return false;
			}
		});
	}

	/**
	 * Fetches all roles of the store kept in AppVarManager; with no paging, every call replaces
	 * the whole list.
	 */
	private void loadRoles() {
		HttpRequester.getInstance(this).execute(
				ApiClient.getInstance().getRoles(AppVarManager.getInstance().getStaff().getStore_id()),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						// The refresh indicator is stopped first on both the success and failure
						// paths, so it also stops when parsing fails.
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity<Roles> baseData = gson.fromJson(result, new TypeToken<DataEntity<Roles>>() {
							}.getType());
							// An error code, missing data or an empty role list keeps whatever
							// list is already shown.
							if (baseData == null || baseData.getErrorCode() != 0 || baseData.getData() == null
									|| ListUtil.isEmpty(baseData.getData().getRoles())) {
								return;
							}
							// The old list is cleared, then the field points at the server's new
							// list, and refreshAdapter passes it to the adapter.
							roles.clear();
							roles = baseData.getData().getRoles();
							refreshAdapter();
						} catch (Exception e) {
							Toast.makeText(GroupActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						refreshListView.onRefreshComplete();
						Toast.makeText(GroupActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * On first use the adapter is created and attached to the refresh wrapper; afterwards it only
	 * gets the current list, which matters because loadRoles swaps in a new list object.
	 */
	private void refreshAdapter() {
		if (roleAdapter == null) {
			roleAdapter = new RoleAdapter(GroupActivity.this, roles);
			refreshListView.setAdapter(roleAdapter);
		} else {
			roleAdapter.setRoles(roles);
		}
	}

	/**
	 * Matches by id and renames every match; with no match the bean is appended. For example,
	 * renaming id 7 to "Cashier" updates the existing entry in place, while an unknown id 9 adds a
	 * new row at the end.
	 */
	private void updateRoleList(Role bean) {
		boolean isFind = false;
		for (int i = 0; i < roles.size(); i++) {
			if (bean.getId() == roles.get(i).getId()) {
				roles.get(i).setRole_name(bean.getRole_name());
				isFind = true;
			}
		}
		if (!isFind) {
			roles.add(bean);
		}
		refreshAdapter();
	}

	private void removeRole(Role role) {
		// List.remove(Object) drops the first element that equals role; the role passed in came
		// from this list, so that same entry is removed.
		roles.remove(role);
		refreshAdapter();
	}

	/**
	 * Builds a dialog with a single-line text field; whatever is typed, even empty text, is sent
	 * to addGroup.
	 */
	private void showAddGroupDialog() {
		TextCustomSizeDialog.Builder builder = new TextCustomSizeDialog.Builder(this);
		try {
			builder.setTitle(getResources().getString(R.string.group_input_add));
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 50));
			final EditText input = new EditText(this);
			input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			input.setBackgroundResource(R.drawable.text_input_bg);
			input.setTextColor(getResources().getColor(R.color.text_main));
			input.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
			input.setSingleLine();
			input.setHint(getResources().getString(R.string.group_input_name));
			builder.setContentView(input, lay);

			builder.addButton(getResources().getString(R.string.dialog_text_addgroup),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							addGroup(input.getText().toString());
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_cancelgroup),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			TextCustomSizeDialog dialog = builder.create();
			dialog.getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the new role is built from the returned role id and the typed name and opened in
	 * CompetenceActivity without being added to roles. The onResume reload shows it after
	 * returning.
	 */
	private void addGroup(final String name) {
		HttpRequester.getInstance(this).execute(
				ApiClient.getInstance().addRole(name, AppVarManager.getInstance().getStaff().getStore_id()),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<RoleEntity> baseData = gson.fromJson(result,
									new TypeToken<DataEntity<RoleEntity>>() {
									}.getType());
							if (baseData == null || baseData.getErrorCode() != 0) {
								return;
							}
							Role role = new Role();
							role.setId(baseData.getData().getRole_id());
							role.setRole_name(name);
							openCompetence(role);
						} catch (Exception e) {
							Toast.makeText(GroupActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(GroupActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The current name appears only as a hint, so the field starts empty and the typed text, even
	 * empty, is sent as the new name.
	 */
	private void showEditDialog(final Role bean) {
		TextCustomSizeDialog.Builder builder = new TextCustomSizeDialog.Builder(this);
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title_edit) + bean.getRole_name()
					+ getResources().getString(R.string.dialog_text_groupname));
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 50));
			final EditText input = new EditText(this);
			input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			input.setBackgroundResource(R.drawable.text_input_bg);
			input.setTextColor(getResources().getColor(R.color.text_main));
			input.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
			input.setSingleLine();
			input.setHint(bean.getRole_name());
			builder.setContentView(input, lay);

			builder.addButton(getResources().getString(R.string.dialog_text_submitmodify),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							modifyGroup(input.getText().toString(), bean.getId());
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_cancelmodify),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			TextCustomSizeDialog dialog = builder.create();
			dialog.getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local entry is renamed only after the server returns error code 0; a failure response
	 * leaves the list unchanged.
	 */
	private void modifyGroup(final String name, final long id) {
		HttpRequester.getInstance(this).execute(ApiClient.getInstance().updateRoleName(name, id),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							BaseEntity baseData = gson.fromJson(result, new TypeToken<BaseEntity>() {
							}.getType());
							if (baseData == null || baseData.getErrorCode() != 0) {
								return;
							}
							Role role = new Role();
							// A fresh Role carrying the store, id and new name is passed to
							// updateRoleList, which copies only the name onto the matching entry.
							role.setStore_id(AppVarManager.getInstance().getStaff().getStore_id());
							role.setId(id);
							role.setRole_name(name);
							updateRoleList(role);
						} catch (Exception e) {
							Toast.makeText(GroupActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(GroupActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The title fills the role name into the dialog_title_delusergroup format string; only the
	 * confirm button goes on to deleteGroup.
	 */
	private void confirmDelete(final Role role) {
		try {
			TextCustomSizeDialog.Builder builder = new TextCustomSizeDialog.Builder(this);
			builder.setTitle(String.format(getResources().getString(R.string.dialog_title_delusergroup),
					role.getRole_name()));

			builder.addButton(getResources().getString(R.string.dialog_text_defindel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteGroup(role);
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			TextCustomSizeDialog dialog = builder.create();
			dialog.getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row is removed locally only when the server reports error code 0.
	 */
	private void deleteGroup(final Role role) {
		HttpRequester.getInstance(this).execute(ApiClient.getInstance().deleteRole(role.getId()),
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							BaseEntity baseData = gson.fromJson(result, new TypeToken<BaseEntity>() {
							}.getType());
							if (baseData == null || baseData.getErrorCode() != 0) {
								return;
							}
							removeRole(role);
						} catch (Exception e) {
							Toast.makeText(GroupActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(GroupActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void openCompetence(Role role) {
		Bundle bundle = new Bundle();
		// The role goes to CompetenceActivity under the "role" key; on return onResume reloads the
		// full list.
		bundle.putParcelable("role", role);
		Intent intent = new Intent();
		intent.setClass(GroupActivity.this, CompetenceActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the list current after any return from CompetenceActivity,
		// including right after a group was added.
		loadRoles();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		TextCustomSizeDialog.Builder builder = new TextCustomSizeDialog.Builder(this);
		try {
			builder.addButton(getResources().getString(R.string.dialog_text_modifyname),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The click position is shifted down by one before indexing roles, so
							// row position 1 maps to roles[0].
							showEditDialog(roles.get(position - 1));
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_modifycompetence),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							openCompetence(roles.get(position - 1));
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			TextCustomSizeDialog dialog = builder.create();
			dialog.getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_group_add:
			showAddGroupDialog();
			break;
		case R.id.activity_group_backview:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRoles();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRoles();
	}
}
