/*
 * Profile screen that wires up the close and create buttons and removes profiles left with an
 * empty name. isCreatingProfile is set when creation starts and cleared when renaming starts or
 * ends. While it is set, updateTableInterface skips the empty-name cleanup, so the new, still
 * unnamed profile survives until the rename step.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dreamcortex.dcgt.Localization;
import com.dreamcortex.dcgt.profile.ProfileViewController;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;

public class FruitProfileViewController extends ProfileViewController {
    public FruitProfileViewController(Context context) {
        super(context);
    }

    public FruitProfileViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FruitProfileViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected Button mCreateButton;
    public TextView mTitle;




    public void inflateView() {
        super.inflateView();

        // Views are looked up by resource name at runtime, so these ids must exist in the layout
        // or findViewById returns null.
        Button closeButton = (Button) findViewById(getContext().getResources().getIdentifier("ui_profile_close_button", "id", getContext().getPackageName())
        );
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnClick();
            }
        });
        mCreateButton = (Button) findViewById(getContext().getResources().getIdentifier("ui_profile_create_button", "id", getContext().getPackageName()));
        mCreateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createBtnOnClick();
            }
        });

        // The title view is found and localized in one call.
        mTitle = (TextView) Localization.findViewByIdANDLocalize(getContext().getResources().getIdentifier("ui_profile_change_title", "id", getContext().getPackageName()), this);
    }

    protected boolean isCreatingProfile;
    protected void createBtnOnClick()
    {
        // The flag means repeated taps create only one profile until a rename starts or ends.
        if(!isCreatingProfile)
        {
            isCreatingProfile = true;
            super.createProfile();

            // The new profile is taken from the second-to-last list position, and its index
            // becomes the selection.
            DCProfile newProfile = (DCProfile)mListView.getItemAtPosition(mListView.getCount()-2);
            mCurrentSelection = newProfile.index;
        }
    }

    protected void createProfile(){

        // Sends the base class's create path through the same guard.
        createBtnOnClick();
    }

    protected void startRename()
    {
        super.startRename();
        isCreatingProfile = false;
    }

    protected void endRename()
    {
        super.endRename();
        isCreatingProfile = false;
    }

    protected void updateTableInterface()
    {
        if(!isCreatingProfile)
        {
            // Skipped during creation so the unnamed new profile is not deleted.
            deleteEmpty();
        }

        super.updateTableInterface();
    }

    protected void deleteEmpty()
    {
        DCProfile deleteEntry = null;
        for(int i=0;i<mListView.getCount();i++)
        {
            DCProfile profile = (DCProfile)mListView.getItemAtPosition(i);
            // A null name is replaced with "" so it counts as empty.
            if(profile.name == null)
                profile.name = "";
            if(profile.name.length() == 0)
            {
                deleteEntry = profile;
                break;
            }
        }
        if(deleteEntry != null)
        {

            // If the active profile is the empty one, it is cancelled before removal.
            if(deleteEntry.index == DCProfileManager.sharedManager().getCurrentProfileIndex())
            {
                DCProfileManager.sharedManager().cancelCurrentProfile();

            }
            DCProfileManager.sharedManager().removeProfile(deleteEntry);
            DCProfileManager.sharedManager().saveAllProfiles();

            mAdapter.reload();
            // Each pass removes one empty profile; calling updateTableInterface again repeats
            // deleteEmpty until none remains, then refreshes the table.
            updateTableInterface();


        }
    }
}
