/*
 * Customer in the salon game: it extends the template facility user with drag rules, special
 * handling for facilities with DNA ids 40 and 50, a recovery animation and bubble placement. A new
 * user starts with dragging off, and dragging turns on when it enters a facility. The robot-drag
 * flag is set by robotDragStart and cleared by robotDragEnd, and between those calls the player's
 * drag callbacks are ignored. Bubble offsets and recovery art come from FacilityUserDNA.plist,
 * looked up by the user's DNA id.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.prettytemplate.PrettyFacility;
import com.dreamcortex.prettytemplate.PrettyFacilityUser;
import com.dreamcortex.prettytemplate.PrettyManager;
import com.dreamcortex.sound.SoundEngine;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class FruitPrettyFacilityUser extends PrettyFacilityUser
{
    public final static float USER_WAITING_OUTDOOR_TIME = 5.f;

    public boolean mRobotDragging; //Robot is dragging user

    public FruitPrettyFacilityUser(int pDNAID, CGPoint pPosition)
    {
        super(pDNAID, pPosition);
        // Players cannot drag a freshly created user; enterFacility turns dragging on later.
        dragEnable(false);
        sprite().setTouchPriorityOffset(104857600);
    }

    public void enterFacility(PrettyFacility pFacility, float stageTime)
    {
        // This reads the facility held before super.enterFacility runs, so the id tested is the
        // current one, not pFacility; at id 40 the drag setting is left unchanged.
        if(getFacility().getDnaID() != 40)
        {
            dragEnable(true);
        }
        super.enterFacility(pFacility, stageTime);
    }

    public boolean startWaitingForNextFacility(float stageTime)
    {
        return super.startWaitingForNextFacility(stageTime);
    }

    public void startWaitingForService(float stageTime)
    {
        super.startWaitingForService(stageTime);
        // At facility 50, any effect animation is hidden after the base class sets up waiting; the
        // hurry variant below does the same.
        if(mFacility.getDnaID() == 50) this.hideEffect();
    }

    public void startWaitingForServiceHurry(float stageTime)
    {
        super.startWaitingForServiceHurry(stageTime);
        if(mFacility.getDnaID() == 50) this.hideEffect();
    }

    public void startServiceAtFacility(PrettyFacility pFacility)
    {
        if(pFacility.getDnaID()==50)
        {
            // Facility 50 bypasses super.startServiceAtFacility: only the state changes, and the
            // effect and bubble are hidden.
            setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE);
            this.hideEffect();
            this.hideBubble();
        } else
        {
            super.startServiceAtFacility(pFacility);
        }
    }

    public void  recover()
    {
        hideBubble();

        // Every user shares the same recovery effect art (Effects/RECOVERY), drawn with the
        // SERVE/DOWN animation and offset by ratio (0, 0.5).
        initEffectWithSpriteSheetFile((String)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Effects/RECOVERY/spriteSheetFile"), (String)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Effects/RECOVERY/animationFile"));
        setEffectAnimationWithAction("SERVE", "DOWN");
        setEffectOffsetInRatio(CGPoint.make(0, 0.5f));
        showEffect();
        SoundEngine.sharedManager().playSoundEffect("PatientRecover.wav");
        // Marks the effect as showing for code that checks mIsShowingEffect.
        mIsShowingEffect = true;

        // Once the effect starts, the body sprite switches to this DNA's spriteSheetFile_recover
        // and animationFile_recover from DNADict/<id>.
        NSDictionary dict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(String.format("DNADict/%d", mDnaID));
        this.setSprite(GameSetting.getAssetPath("image", dict.getData("spriteSheetFile_recover").toString()),
                dict.getData("animationFile_recover").toString() );

    }

    // Robot is dragging the user
    protected void robotDragStart()
    {
        // While this is true, player dragStart and dragEnd calls are ignored, so the player cannot
        // interrupt the robot's drag.
        mRobotDragging = true;
    }

    protected void robotDragEnd()
    {
        mRobotDragging = false;
    }

    public void dragStart(CGPoint touchOffset)
    {
        // If not robot is dragging, the player may drag
        if(!mRobotDragging)
            super.dragStart(touchOffset);
    }

    public void dragEnd()
    {
        // If not robot is dragging, the player may drag
        if(!mRobotDragging)
            super.dragEnd();
    }

    public void timeOut()
    {
        super.timeOut();
        // After a time-out, neither the user sprite nor its bubble accepts touches.
        sprite().setUserInteractionEnabled(false);
        bubbleSprite().setUserInteractionEnabled(false);
    }


    @Override
    public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE style) {
        // A null or empty file name leaves the current bubble untouched and does not show it.
        if(bubbleFile == null || bubbleFile.matches("") )
            return;
        setBubbleWithFile(bubbleFile);
        setBubbleStyle(style);

        NSDictionary dict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("DNADict/" + Integer.toString(this.mDnaID));

        // Extra vertical bubble offset in HD mode
        float bubbleAdditionalOffset = 0.0f;
        if(GameUnit.isUsingHD())
        {
            bubbleAdditionalOffset = 70.f;
        }

        // If this DNA has offsets/bubbleX, its per-user offsets are used, with bubbleY read from
        // the same entry; otherwise the shared Bubbles/offsetX and offsetY apply. In both cases
        // the HD extra is added to Y, so a Y of 20 becomes 90 in HD.
        if(dict.getData("offsets/bubbleX") == null)
        {
            setBubbleOffsetInPixel( CGPoint.make(
                    ((NSNumber) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetX")).floatValue(),
                    ((NSNumber) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetY")).floatValue() +bubbleAdditionalOffset)
            );
        } else
        {
            setBubbleOffsetInPixel(CGPoint.make(
                    ((NSNumber) dict.getData("offsets/bubbleX")).floatValue(),
                    ((NSNumber) dict.getData("offsets/bubbleY")).floatValue() +bubbleAdditionalOffset)
            );
        }
        showBubble();
    }

    @Override
    public void disappear()
    {
        setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_REMOVING);
        this.hideBubble();
        setIsTipOn(false);
        // Fades to opacity 0 over 0.5 s, then CCCallFunc invokes finishedDisappearing by name, so
        // renaming that method breaks removal.
        mSprite.runAction(CCSequence.actions(CCFadeTo.action(0.5f,0),CCCallFunc.action(this,"finishedDisappearing")));

    }


}
