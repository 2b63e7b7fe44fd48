/*
 * Staff member whose walking speed, service speed and upgrade offer are read at construction from
 * StaffDNA.plist for its DNA id and level. The next level's entry sets the upgrade cost and text.
 * When no next level exists, the staff is at its top level and an ultimate description is built
 * instead. The walk speed is then converted into unit widths. showUpgrade makes the sprite visible
 * and shows a purchase bubble at level 0 or an upgrade bubble otherwise.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.prettytemplate.PrettyManager;
import com.dreamcortex.prettytemplate.PrettyStaff;
import com.dreamcortex.prettytemplate.STAFF_STATE;

import org.cocos2d.types.CGPoint;

public class FruitPrettyStaff extends PrettyStaff
{
    public FruitPrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition)
    {
        super(pDNAID, pID, pLevel, pPosition);

        NSDictionary dict = (NSDictionary) PrettyManager.sharedManager().getDNADict( "StaffDNA.plist" ).getData(String.format("DNADict/%d", mDnaID));

        if(dict.getData(String.format("level/%d", mLevel))!=null)
        {
            setWalkPPS(((NSNumber) dict.getData(String.format("level/%d/walkPPS", mLevel))).floatValue() );
            setServiceSpeed(((NSNumber) dict.getData(String.format("level/%d/serviceSpeed", mLevel))).floatValue());

        } else
        {
            //Default Implementation
            this.walkPPS = 100+(mLevel-1)*20;
            // Without a level entry, walk speed is 100 plus 20 per level above 1, and the service
            // factor is 0.9 per level above 1; level 3 gives 140 and 0.81.
            this.serviceSpeed = (float) Math.pow(0.9,mLevel-1);

        }
        this.setUpgradePic((String)dict.getData("upgradePic"));
        if(dict.getData(String.format("level/%d", mLevel+1))!=null)
        {
            this.setUpgradeMoney(dict.getNSNumber(String.format("level/%d/upgrade/money", mLevel+1)).floatValue());
            this.setUpgradeGamePoint(dict.getNSNumber(String.format("level/%d/upgrade/gamePoint", mLevel+1)).floatValue());
            this.setUpgradeDesc((String)dict.getData(String.format("level/%d/upgrade/desc", mLevel+1)));
        }
        else
        {
            // At the top level, the money cost is 0 and the game-point cost is 100.
            this.setUpgradeMoney(0);
            this.setUpgradeGamePoint(100);
            String ultDescTemplate = (String)dict.getData("ultUpgradeDesc");
            if(ultDescTemplate!=null)
            {
                // The template uses the Objective-C %@ placeholder, converted to %s for
                // String.format, which fills in the name and then the next level number.
                ultDescTemplate = ultDescTemplate.replace("%@", "%s");
                this.setUpgradeDesc(String.format(ultDescTemplate, name, mLevel+1));
            }
        }
        //walkPPS to unitCGPoint
        walkPPS = walkPPS/10*GameUnit.UNIT_SIZE.width;
    }

    public void showUpgrade()
    {
        sprite().setUserInteractionEnabled(true);
        staffState = STAFF_STATE.STAFF_SHOWING_UPGRADE;
        sprite().setVisible(true);
        // Unbought staff (level 0) is drawn semi-transparent, at 150 of 255.
        sprite().setOpacity(mLevel>0?255:150);
        displayBubble( (String) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData( mLevel==0 ? "Bubbles/picDict/purchase" : "Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE );
    }


}
