/*
 * Android view listing the profiles held by the shared profile manager, plus one last row that
 * creates a profile. mCurrentSelection is the highlighted profile and is separate from the
 * manager's current profile: tapping a row changes only the selection, and Select makes it
 * current. Rename shows an inflated dialog over the list, and Erase shows a confirm panel first.
 * Each change saves all profiles and refreshes rows and button states through
 * updateTableInterface. Layouts and views are found by resource name.
 */
package com.dreamcortex.dcgt.profile;

import static com.dreamcortex.dcgt.GameSetting.viewNamed;
import static com.dreamcortex.dcgt.menu.CCPopupView.str;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;

/** The profile screen: the profiles and a last row that creates one; rename, erase and select act on the tapped row. */
public class ProfileViewController extends FrameLayout {
	protected ListView mListView;
	protected ProfileListAdapter mAdapter;
	/**
	 * Starts on the current profile and is set to -1 after a delete.
	 */
	protected int mCurrentSelection = DCProfileManager.sharedManager().getCurrentProfileIndex();
	protected View mRenameDialog;

	public ProfileViewController(Context context) {
		this(context, null);
	}

	public ProfileViewController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(GameSetting.getLayoutId(context, "profileviewcontroller"), this);
		inflateView();
	}

	protected void inflateView() {
		mListView = (ListView) viewNamed(this, "ui_profile_listview");
		mAdapter = new ProfileListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DCProfile profile = (DCProfile) mAdapter.getItem(position);
				// The create row is recognised by identity with the adapter's placeholder, not by
				// its index.
				if (profile == mAdapter.mCreateRow) {
					createProfile();
				} else {
					mCurrentSelection = profile.index;
					updateTableInterface();
				}
			}
		});
		viewNamed(this, "ui_profile_rename_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRename();
			}
		});
		viewNamed(this, "ui_profile_select_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOnClick();
			}
		});
		viewNamed(this, "ui_profile_erase_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) viewNamed(ProfileViewController.this, "ui_profile_delete_label")).setText(str("ui_profile_delete_format", selection().name));
				// Only shows the confirm panel; deleteOnClick does the removal.
				viewNamed(ProfileViewController.this, "ui_profile_deleteview").setVisibility(VISIBLE);
			}
		});
		viewNamed(this, "ui_profile_delete_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOnClick();
			}
		});
		viewNamed(this, "ui_profile_delete_cancel_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewNamed(ProfileViewController.this, "ui_profile_deleteview").setVisibility(GONE);
			}
		});
		updateTableInterface();
	}

	public void closeOnClick() {
		((RootActivity) getContext()).profileViewDidClose(this);
	}

	/** Appends an empty profile and starts renaming it. */
	protected void createProfile() {
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
		// Reloading first makes the list count the new profile; the selection then moves to it so
		// startRename edits it.
		mAdapter.reload();
		updateTableInterface();
		mCurrentSelection = profile.index;
		startRename();
	}

	/** Shows the profile_dialog over the list with the selected profile's name (a new one's suggested name) to edit. */
	protected void startRename() {
		// Inflated without attaching and then added, so as the last child of this FrameLayout it
		// sits over the list.
		mRenameDialog = LayoutInflater.from(getContext()).inflate(GameSetting.getLayoutId(getContext(), "profile_dialog"), this, false);
		addView(mRenameDialog);
		final EditText edit = (EditText) viewNamed(mRenameDialog, "ui_profile_edit_text");
		// Kept for cancel to put back.
		final String oldName = selection().name;
		edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(GameSetting.PROFILE_NAME_LENGTH)});
		// An empty name is replaced by a suggested one numbered from one, so selection index 2
		// formats with 3.
		edit.setText(oldName.length() > 0 ? oldName : str("ui_entername_customname", mCurrentSelection + 1));
		viewNamed(mRenameDialog, "ui_profile_ok_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endRename();
			}
		});
		viewNamed(mRenameDialog, "ui_profile_cancel_button").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel restores the old text but still runs endRename, so the old name is saved,
				// trimmed.
				edit.setText(oldName);
				endRename();
			}
		});
	}

	/** Takes the dialog's name for the selected profile and saves. */
	protected void endRename() {
		selection().name = ((EditText) viewNamed(mRenameDialog, "ui_profile_edit_text")).getText().toString().trim();
		removeView(mRenameDialog);
		mRenameDialog = null;
		// Saved before the reload so rows show the stored name.
		DCProfileManager.sharedManager().saveAllProfiles();
		mAdapter.reload();
		updateTableInterface();
	}

	/** Makes the selected profile current. */
	protected void selectOnClick() {
		if (selection() == null)
			return;
		DCProfileManager.sharedManager().setCurrentProfile(selection());
		DCProfileManager.sharedManager().saveAllProfiles();
		updateTableInterface();
		((RootActivity) getContext()).profileDidSelect(this);
	}

	protected void deleteOnClick() {
		DCProfileManager manager = DCProfileManager.sharedManager();
		// Deleting the manager's current profile cancels it first.
		if (mCurrentSelection == manager.getCurrentProfileIndex())
			manager.cancelCurrentProfile();
		manager.removeProfile(selection());
		manager.saveAllProfiles();
		// No selection remains after a delete, so updateTableInterface disables rename, erase and
		// select.
		mCurrentSelection = -1;
		viewNamed(this, "ui_profile_deleteview").setVisibility(GONE);
		mAdapter.reload();
		updateTableInterface();
	}

	/** Rows show the current and the selected profile; the buttons that act on a selection follow it. */
	protected void updateTableInterface() {
		// Redraws the rows so highlights follow mCurrentSelection and the current profile.
		mAdapter.notifyDataSetChanged();
		boolean selected = selection() != null;
		viewNamed(this, "ui_profile_rename_button").setEnabled(selected);
		viewNamed(this, "ui_profile_erase_button").setEnabled(selected);
		viewNamed(this, "ui_profile_select_button").setEnabled(selected);
	}

	protected DCProfile selection() {
		return DCProfileManager.sharedManager().getProfile(mCurrentSelection);
	}

	/** The profiles, then the row that creates one. */
	protected class ProfileListAdapter extends BaseAdapter {
		/**
		 * Placeholder profile with index -1 for the create row.
		 */
		protected final DCProfile mCreateRow = new DCProfile(-1, str("ui_profile_createprofile"), "", null);

		public void reload() {
			notifyDataSetChanged();
		}

		public int getCount() {
			// One more than the profiles, for the create row.
			return DCProfileManager.sharedManager().getProfiles().size() + 1;
		}

		public Object getItem(int position) {
			// The last position always gives the create row.
			return position < getCount() - 1 ? DCProfileManager.sharedManager().getProfiles().get(position) : mCreateRow;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a cell only when there is no recycled view to reuse.
			if (view == null)
				view = LayoutInflater.from(getContext()).inflate(GameSetting.getLayoutId(getContext(), "profilecell"), parent, false);
			DCProfile profile = (DCProfile) getItem(position);
			((TextView) viewNamed(view, "ui_profilecell_name")).setText(profile.name);
			((TextView) viewNamed(view, "ui_profilecell_date")).setText(profile.date);
			int current = DCProfileManager.sharedManager().getCurrentProfileIndex();
			// The selection's pink wins over the current profile's yellow; the create row stays
			// white even though its index is -1.
			view.setBackgroundColor(profile.index == mCurrentSelection && profile != mCreateRow ? Color.rgb(255, 214, 232)
					: profile.index == current && profile != mCreateRow ? Color.rgb(255, 240, 200) : Color.WHITE);
			return view;
		}
	}
}
