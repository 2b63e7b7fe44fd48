/*
 * Builds a facility from FacilityDNA.plist and adjusts what the base class set up. Levels with no
 * data of their own reuse the level 5 entries, with some values scaled by how far mLevel is past 5
 * and special cases chosen by facility type and DNA ID. When no next level exists, the upgrade
 * cost is computed from the level instead. The overrides block upgrades for two IDs, keep ID 18
 * from becoming available, and fade the music after a music-player facility finishes.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.prettytemplate.FACILITY_STATE;
import com.dreamcortex.prettytemplate.PrettyFacility;
import com.dreamcortex.prettytemplate.PrettyManager;
import com.dreamcortex.sound.SoundEngine;

import org.cocos2d.types.CGPoint;

public class FruitPrettyFacility extends PrettyFacility
{
	public FruitPrettyFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition)
	{
		super(pDNAID, pID, pLevel, pPosition);
		if(GameUnit.isUsingHD() && (!GameSetting.isHDExist()))
		{
			//HD requested but no HD assets: scale the snap distance up by 1024/480
			snapDistance = snapDistance * GameUnit.getImageScale().width * 1024.0f / 480.0f;
		}
		else
		{
			// snapDistance from the base constructor is converted to the current image scale.
			snapDistance = snapDistance * GameUnit.getImageScale().width;
		}
	
		// The DNA dictionary path is built from mDnaID; for example, ID 12 reads "DNADict/12".
		NSDictionary dnaDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		//levels without their own data reuse the level 5 values
		if(dnaDict.getData(String.format("level/%d/pic", mLevel))==null)
		{
			setSpriteWithFile((String)dnaDict.getData(String.format("level/%d/pic",5)));
			sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
			sprite().setAnchorPoint(CGPoint.make(((NSNumber)dnaDict.getData(String.format("level/%d/anchorX",5))).floatValue(), ((NSNumber)dnaDict.getData(String.format("level/%d/anchorY",5))).floatValue()));
			
			// Each level past 5 adds 0.5 to patient time and 5 to profit; at level 7 the profit is
			// the level 5 value plus 10.
			patientTimeIncreased = ((NSNumber)dnaDict.getData("level/5/patientTimeIncreased")).floatValue()+(0.5f*(mLevel-5));
			mServiceProfit = ((NSNumber)dnaDict.getData("level/5/serviceProfit")).floatValue()+((mLevel-5)*5);
			mServiceFinishedExp = ((NSNumber)dnaDict.getData("level/5/serviceFinishedExp")).floatValue();
			maxUserCount = 1;
			
			serviceTimeNeeded = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceTimeNeeded",5))).floatValue();
			mServiceFailedExp = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceFailedExp",5))).floatValue();
			mServiceScore = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceScore",5))).floatValue();
			
			//get max customer by level
			if(specialFacilityType.equals("MusicPlayer") || specialFacilityType.equals("Blocker"))
			{
				maxUserCount = mLevel;
				serviceTimeNeeded = 15.0f;
			}
			else if(getDnaID()==40)
			{
				maxUserCount = 99999; //fruit infinity
				serviceTimeNeeded = 0.0f;
				mServiceFailedExp = 0.0f;
				mServiceScore = 0.0f;
			}
			else if(getDnaID()==41)
			{
				//fruit's toybox last time does not decrease
				serviceTimeNeeded = 0.0f;
				maxUserCount = ((NSNumber)dnaDict.getData(String.format("level/%d/maxUserCount",5))).intValue();
			}
			else if(getDnaID()==50)
			{
				// Service time shrinks by 5% per level from 1.5; at level 6 it is 1.5 × 0.95^5 ≈
				// 1.16.
				serviceTimeNeeded = (float)(1.5f*(Math.pow(0.95,(mLevel-1))));
				maxUserCount = ((NSNumber)dnaDict.getData(String.format("level/%d/maxUserCount",5))).intValue();
			}
		}//end level without own data
		
		//get upgrade cost
		
		if(dnaDict.getData(String.format("level/%d",mLevel+1))==null) // get the Ult upgrade data
		{
			if(dnaDict.getData("level/5/pic") != null)
			{
				upgradePic = (String)dnaDict.getData("level/5/pic");
			}
			upgradeGamePoint = 0;
			// The money cost doubles with each level: level 6 costs 1000 × 2^4 = 16000, and level
			// 7 costs 32000.
			upgradeMoney = (float)(1000.0f*Math.pow(2,mLevel-2));
			upgradeDesc = "";
			String ultDesc = (String)dnaDict.getData("ultUpgradeDesc");
			if(ultDesc!=null)
			{
				// The plist text uses the "%@" placeholder, so it is switched to Java's "%s"
				// before String.format fills in the next level number.
				ultDesc = ultDesc.replace("%@", "%s");
				upgradeDesc = String.format(ultDesc,mLevel+1 );
			}
			if(specialFacilityType.equals("MusicPlayer"))
			{
				upgradeGamePoint = 20;
				upgradeMoney = 0;
			}
		}//end get the Ult upgrade data
		
	}
	
	@Override
	public void showFacilityUpgrade()
	{
		if(mDnaID==40||mDnaID==1)
		{
			//facilities 40 and 1 cannot be upgraded
			return;
		}
		
		if(mLevel>5)
		{
			System.out.println("Fruit facility infinity level upgrade");
		}
		
		facilityState = FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
		displayBubble((String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
		
	}
	@Override
 	public void checkAndSetAvailable(float stageTime) 
    {
        // The facility becomes available only when no users remain and its sprite has no running
        // actions; otherwise the state is left unchanged.
        if (facilityUserArray.size()==0 && sprite().numberOfRunningActions() == 0)
		{
            if (getDnaID()==18) {
                return;
            }
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}
	}
	@Override
	public void finishServingFacilityUser()
	{
		// The base class handling runs first; only a music-player facility then also fades the
		// music volume.
		super.finishServingFacilityUser();
		if(specialFacilityType.equals("MusicPlayer"))
		{
			SoundEngine.sharedManager().fadeToVolumeMusicTrack(0.8f, 7.0f);
			System.out.println("Fruit Music player is done");
		}
	}
}
