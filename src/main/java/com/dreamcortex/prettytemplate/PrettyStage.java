/*
 * Runs one salon stage as a cocos2d layer. It rebuilds facilities, staff and obstacles from the
 * saved profile and StageDNA, plays the working day on the scheduler, routes customers between
 * facilities and writes results back to the profile. loadStage either resumes a saved day or
 * enters preparation. The daily loop then runs stagePrepare, stagePrepareEnd, stageStart, update
 * ticks, stageEnd and stageNextDay, driven by the stage view controller. Customers report back
 * through their reachDestSignal and the facilityUser callbacks, and their payouts land in the
 * today counters and the totals. Every placed object sits both in its typed vector and in
 * mStageObjectArray, and addObject, removeObject and replace keep both in step with the layer's
 * children.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.PathFindingSystem.PathMap;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.AppRater;
import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.PROGRAM_STATE;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameObject;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.menu.CCPopupView;
import com.dreamcortex.dcgt.stage.CCStageReportView;
import com.dreamcortex.dcgt.stage.StageViewController;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSArray;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.sound.SoundEngine;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.Vector;

/** The salon: objects from the profile and StageDNA, the day on the director's clock, customers, preparation, saving. */
public class PrettyStage extends CCLayer {
	/**
	 * Prefix for the class names handed to AutoClass.newInstance.
	 */
	private static final String PKG = "com.dreamcortex.prettytemplate.";
	protected int mDnaID, mDay, mExp, mMoney;
	public int mLevel;
	/**
	 * stageTime counts seconds since the day opened. dayLength caches getDayLengthValue, where 0
	 * means not read yet.
	 */
	protected float stageTime, mScore, dayLength, mMusicNoteTimer;
	/**
	 * The day's tallies, zeroed by stageResetDay and saved by saveStageGameDataToProfile.
	 */
	public int todayExp, todayMoney, todayPerfectFacilityUser, todayNormalFacilityUser, todayWastedFacilityUser;
	public float todayScore;
	public STAGE_STATE stageState = STAGE_STATE.STAGE_PREPARE;
	protected boolean mIsEntryBlocked, mIsVIPDay, isAutoPlay, willShowRateApp, mPaused;
	protected int mMusicPlayerUsedCount, mBlockerUsedCount;
	public Object selectedObject;
	public StageViewController stageViewController;
	public PrettyCCStageMenuBar topMenuBar;
	protected CCStageReportView reportView;
	protected PathMap mPathMap;
	protected DCSprite mBGImage;
	protected CGPoint mExitPosition = CGPoint.zero();
	protected Vector<GameObject> mMusicNoteArray;
	protected Vector<PrettyFacility> mFacilityArray;
	protected Vector<PrettyObstacle> mObstacleArray;
	protected Vector<PrettyStaff> mStaffArray;
	/**
	 * Holds every placed object, customers included; updateStageObjects ticks them all.
	 */
	protected Vector<PrettyObject> mStageObjectArray;
	/**
	 * The customers currently in the shop; a day in STAGE_ENDING only finishes once this is empty.
	 */
	protected Vector<PrettyFacilityUser> mFacilityUserArray;
	protected Vector<PrettyFacilityUserGenerator> mFacilityUserGeneratorArray;

	public PrettyStage() {
		// From construction on, the scheduler calls update(dt) every frame; update itself returns
		// early unless a day is running.
		schedule("update");
	}

	// loading

	public String getProfileVersion() {
		return "1.0.0";
	}

	/**
	 * The order matters. The menu bar must exist before loadStageFromProfile, because setLevel,
	 * setMoney, setExp and setDay write to its labels. setupStage needs the loaded level. A saved
	 * stageTime above 0 means a day was left mid-way, so it resumes instead of preparing.
	 */
	public void loadStage(int pDNAID) {
		mDnaID = pDNAID;
		cleanArrays();
		initArrays();
		initMenuBar();
		loadStageFromProfile();
		setupStage();
		if (stageTime > 0)
			stageStart();
		else
			stagePrepare();
	}

	public void cleanArrays() {
		// Also drops the previous menu bar and object sprites before initArrays makes fresh lists.
		removeAllChildren(true);
		mBGImage = null;
	}

	/** Taken off the scene: the music notes (in the engine's layer) go too, the clock speed is back to normal. */
	public void cleanup() {
		// The notes sit in the graphic engine's layer rather than in this one, so
		// removeAllChildren does not reach them.
		for (GameObject note : mMusicNoteArray)
			DCGraphicEngine.sharedManager().layer().removeChild(note.sprite(), true);
		CCDirector.sharedDirector().setSpeed(1);
		super.cleanup();
	}

	public void initArrays() {
		mMusicNoteArray = new Vector<GameObject>();
		mFacilityArray = new Vector<PrettyFacility>();
		mObstacleArray = new Vector<PrettyObstacle>();
		mStaffArray = new Vector<PrettyStaff>();
		mStageObjectArray = new Vector<PrettyObject>();
		mFacilityUserArray = new Vector<PrettyFacilityUser>();
		mFacilityUserGeneratorArray = new Vector<PrettyFacilityUserGenerator>();
	}

	/** The menu bar is asked for as CCStageMenuBar (CLASS_PREFIX first), else the template's own. */
	public void initMenuBar() {
		topMenuBar = (PrettyCCStageMenuBar) AutoClass.newInstance(PrettyCCStageMenuBar.class, PKG + "CCStageMenuBar");
		topMenuBar.stageViewController = stageViewController;
		// z 10000 keeps the bar above the objects (100 to 600) and the background (-100).
		addChild(topMenuBar, 10000);
	}

	protected DCProfile profile() {
		return DCProfileManager.sharedManager().getCurrentProfile();
	}

	protected NSMutableDictionary currentStageDict() {
		// The profile path is "stage/<dnaID>"; it is null on a first visit.
		return (NSMutableDictionary) profile().dict().getData("stage/" + mDnaID);
	}

	private static int intOf(NSDictionary dict, String key, int defaultValue) {
		return (int) PrettyFacility.number(dict, key, defaultValue);
	}

	public void loadStageFromProfile() {
		// Creating or migrating first guarantees that currentStageDict is non-null below. With
		// saved changes, the stored object list is rebuilt; otherwise level 1's StageDNA changes
		// are applied and then saved.
		if (currentStageDict() == null)
			initStageInProfile();
		else
			updateStageProfile((NSMutableDictionary) profile().dict().objectForKey("stage"));
		NSMutableDictionary dict = currentStageDict();
		setLevel(intOf(dict, "level", 1));
		stageTime = PrettyFacility.number(dict, "time", 0);
		setExp(intOf(dict, "exp", 0));
		setMoney(intOf(dict, "money", 0));
		setDay(intOf(dict, "day", 1));
		NSDictionary changes = (NSDictionary) dict.objectForKey("changes");
		if (changes != null)
			applyChangesToStage(changes);
		else
			applyChangesToStage(1);
	}

	/** Calls the 3-argument migration when the saved version is not getProfileVersion(). */
	public void updateStageProfile(NSMutableDictionary stageDict) {
		Object version = stageDict.objectForKey("version");
		// A map without a version counts as "1.0.0", which equals getProfileVersion, so no
		// migration or save happens.
		String oldVersion = version != null ? (String) version : "1.0.0";
		if (!oldVersion.equals(getProfileVersion())) {
			updateStageProfile(stageDict, oldVersion, getProfileVersion());
			DCProfileManager.sharedManager().saveAllProfiles();
		}
	}

	public void updateStageProfile(NSMutableDictionary stageDict, String oldVersion, String newVersion) {
		// Only the version key is written here.
		stageDict.setObjectForKey(newVersion, "version");
	}

	/** A first visit: level 1, day 1 and the stage's starting money. */
	public void initStageInProfile() {
		NSMutableDictionary stages = (NSMutableDictionary) profile().dict().objectForKey("stage");
		if (stages == null) {
			stages = new NSMutableDictionary();
			profile().dict().setObject(stages, "stage");
		}
		// The version goes on the shared "stage" map, where updateStageProfile looks for it.
		stages.setObject(getProfileVersion(), "version");
		NSMutableDictionary dict = new NSMutableDictionary();
		dict.setObject(new NSNumber(1), "level");
		dict.setObject(new NSNumber(1), "day");
		dict.setObject(new NSNumber((int) PrettyFacility.number(stageDNA(), "startMoney", 0)), "money");
		stages.setObject(dict, "" + mDnaID);
		DCProfileManager.sharedManager().saveAllProfiles();
	}

	protected NSDictionary stageDNA() {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData("DNADict/" + mDnaID);
	}

	public void setupStage() {
		// Cleared first because stageLevelUp calls setupStage again.
		mFacilityUserGeneratorArray.removeAllElements();
		loadMap(getMapFile());
		// Math.min caps the level used for lookups: level 14 reads
		// "level/11/facilityUserGenerator", as do getBGImg, getMapFile and getDayLengthValue.
		NSArray generators = (NSArray) stageDNA().getData("level/" + Math.min(mLevel, 11) + "/facilityUserGenerator");
		for (Object generator : generators)
			addFacilityUserGenerator((NSDictionary) generator);
	}

	/** The level's background image under everything and the walking map. */
	public void loadMap(String mapFile) {
		if (mBGImage != null)
			removeChild(mBGImage, true);
		CGSize win = GameUnit.getDeviceScreenSize();
		mBGImage = new DCSprite(getBGImg());
		mBGImage.setPosition(win.width / 2, win.height / 2);
		// Each axis is stretched separately to fill the screen. A 480-pixel-wide image on a
		// 960-pixel screen gets scaleX 2; Math.max avoids dividing by a zero width.
		mBGImage.setScaleX(win.width / Math.max(1, mBGImage.getContentSize().width));
		mBGImage.setScaleY(win.height / Math.max(1, mBGImage.getContentSize().height));
		addChild(mBGImage, -100);
		mPathMap = new PathMap(GameSetting.getContext(), mapFile);
	}

	public PrettyFacilityUserGenerator addFacilityUserGenerator(NSDictionary dict) {
		PrettyFacilityUserGenerator generator = (PrettyFacilityUserGenerator) AutoClass.newInstance(PKG + "PrettyFacilityUserGenerator");
		generator.initWithDictionary(dict);
		// The first generator's exit is used as the shop exit for every customer.
		if (mFacilityUserGeneratorArray.isEmpty())
			mExitPosition = generator.getExitCoordinate();
		mFacilityUserGeneratorArray.add(generator);
		return generator;
	}

	public String getBGM() {
		return "gameplay.ogg";
	}

	public String getBGImg() {
		return (String) stageDNA().getData("level/" + Math.min(mLevel, 11) + "/bg");
	}

	public String getMapFile() {
		return (String) stageDNA().getData("level/" + Math.min(mLevel, 11) + "/map");
	}

	public float getDayLengthValue() {
		// Read lazily. stageResetDay sets it back to 0, so a new level's length is picked up; 180
		// is the fallback.
		if (dayLength <= 0)
			dayLength = PrettyFacility.number(stageDNA(), "level/" + Math.min(mLevel, 11) + "/dayLength", 180);
		return dayLength;
	}

	// objects and profile changes

	private void addObject(PrettyObject object, Vector vector, int z) {
		// Keeps the invariant: the object knows its stage and sits in its typed list, in
		// mStageObjectArray and among the children at depth z.
		object.mStage = this;
		vector.add(object);
		mStageObjectArray.add(object);
		addChild(object.sprite(), z);
	}

	private void removeObject(PrettyObject object, Vector vector) {
		vector.remove(object);
		mStageObjectArray.remove(object);
		removeChild(object.sprite(), true);
	}

	private static CGPoint unitPoint(NSDictionary item) {
		return CGPoint.make(PrettyFacility.number(item, "x", 0), PrettyFacility.number(item, "y", 0));
	}

	protected PrettyFacility newFacility(int dna, int id, int level, CGPoint position) {
		return (PrettyFacility) AutoClass.newInstance(PKG + "PrettyFacility", dna, id, level, position);
	}

	protected PrettyStaff newStaff(int dna, int id, int level, CGPoint position) {
		return (PrettyStaff) AutoClass.newInstance(PKG + "PrettyStaff", dna, id, level, position);
	}

	/** Reaching a level: the rate prompt when due, the level's StageDNA changes, all saved to the profile. */
	public void applyChangesToStage(int level) {
		// AppRater decides from the level whether the rate prompt is due; the result is stored in
		// willShowRateApp.
		willShowRateApp = AppRater.sharedManager().showRateAppIfNeeded(level);
		NSDictionary changes = (NSDictionary) stageDNA().getData("level/" + level + "/changes");
		if (changes != null)
			applyChangesToStage(changes);
		// Saves even when the level has no changes, so the profile always holds the current object
		// list.
		saveStageObjectsToProfile();
	}

	/** Adds the listed facilities, staff and obstacles; an id already on the stage is updated instead. */
	public void applyChangesToStage(NSDictionary changes) {
		NSArray items = (NSArray) changes.objectForKey("addFacilities");
		if (items != null) {
			for (Object o : items) {
				NSDictionary item = (NSDictionary) o;
				int id = intOf(item, "ID", 0), level = intOf(item, "level", 1);
				PrettyFacility old = findFacilityByID(id);
				// An entry with the same ID and level as an existing facility is skipped; any
				// other level replaces it. Example: ID 3 at level 2 on the stage and an entry for
				// ID 3 at level 3 gives a new level-3 facility in its place.
				if (old != null && old.getLevel() == level)
					continue;
				PrettyFacility facility = newFacility(intOf(item, "dnaID", 0), id, level, unitPoint(item));
				if (old != null)
					removeObject(old, mFacilityArray);
				addObject(facility, mFacilityArray, 100);
			}
		}
		items = (NSArray) changes.objectForKey("addStaffs");
		if (items != null) {
			for (Object o : items) {
				NSDictionary item = (NSDictionary) o;
				int id = intOf(item, "ID", 0), level = intOf(item, "level", 0);
				PrettyStaff old = findStaffByID(id);
				// Staff are only replaced by a higher level; the level defaults to 0, which leaves
				// a new staff member hidden.
				if (old != null && old.getLevel() >= level)
					continue;
				PrettyStaff staff = newStaff(intOf(item, "dnaID", 0), id, level, unitPoint(item));
				if (old != null)
					removeObject(old, mStaffArray);
				addObject(staff, mStaffArray, 600);
			}
		}
		items = (NSArray) changes.objectForKey("addObstacles");
		if (items != null) {
			for (Object o : items) {
				NSDictionary item = (NSDictionary) o;
				int id = intOf(item, "ID", 0);
				// Marks a duplicate by setting id to -1, so an obstacle already on the stage is
				// skipped, and so is any entry whose ID is negative.
				for (PrettyObstacle obstacle : mObstacleArray) {
					if (obstacle.getId() == id)
						id = -1;
				}
				if (id < 0)
					continue;
				addObject((PrettyObstacle) AutoClass.newInstance(PKG + "PrettyObstacle", intOf(item, "dnaID", 0), id,
						intOf(item, "upgradeLevelPrerequisite", 1), intOf(item, "upgradeToFacilityDNAID", 0), unitPoint(item)), mObstacleArray, 100);
			}
		}
	}

	/**
	 * Positions are stored in units, as read back by unitPoint.
	 */
	private static NSMutableDictionary item(PrettyObject object, String levelKey, int level) {
		NSMutableDictionary item = new NSMutableDictionary();
		item.setObject(new NSNumber(object.getDnaID()), "dnaID");
		item.setObject(new NSNumber(object.getId()), "ID");
		item.setObject(new NSNumber(level), levelKey);
		item.setObject(new NSNumber(object.getPosition().x), "x");
		item.setObject(new NSNumber(object.getPosition().y), "y");
		return item;
	}

	/** The stage's objects as the profile's changes, in the form applyChangesToStage reads. */
	public void saveStageObjectsToProfile() {
		NSMutableArray facilities = new NSMutableArray(), staffs = new NSMutableArray(), obstacles = new NSMutableArray();
		for (PrettyFacility facility : mFacilityArray)
			facilities.addObject(item(facility, "level", facility.getLevel()));
		for (PrettyStaff staff : mStaffArray)
			staffs.addObject(item(staff, "level", staff.getLevel()));
		for (PrettyObstacle obstacle : mObstacleArray) {
			NSMutableDictionary item = item(obstacle, "upgradeLevelPrerequisite", obstacle.getUpgradeLevelPrerequisite());
			item.setObject(new NSNumber(obstacle.getUpgradeToFacilityDNAID()), "upgradeToFacilityDNAID");
			obstacles.addObject(item);
		}
		NSMutableDictionary changes = new NSMutableDictionary();
		changes.setObject(facilities, "addFacilities");
		changes.setObject(staffs, "addStaffs");
		changes.setObject(obstacles, "addObstacles");
		// Replaces the whole changes map, so only the objects now in the three lists survive in
		// the profile.
		currentStageDict().setObject(changes, "changes");
		DCProfileManager.sharedManager().saveAllProfiles();
	}

	public void saveStageGameDataToProfile() {
		NSMutableDictionary dict = currentStageDict();
		dict.setObject(new NSNumber(mLevel), "level");
		dict.setObject(new NSNumber(stageTime), "time");
		dict.setObject(new NSNumber(mExp), "exp");
		dict.setObject(new NSNumber(mMoney), "money");
		dict.setObject(new NSNumber(mDay), "day");
		dict.setObject(new NSNumber(todayMoney), "todayMoney");
		dict.setObject(new NSNumber(todayScore), "todayScore");
		dict.setObject(new NSNumber(todayExp), "todayExp");
		dict.setObject(new NSNumber(todayPerfectFacilityUser), "todayPerfectFacilityUser");
		dict.setObject(new NSNumber(todayNormalFacilityUser), "todayNormalFacilityUser");
		dict.setObject(new NSNumber(todayWastedFacilityUser), "todayWastedfacilityUser");
		dict.setObject(new NSNumber(mIsVIPDay ? 1 : 0), "isVIPDayKey");
		dict.setObject(new NSNumber(mMusicPlayerUsedCount), "musicPlayerUsedCount");
		dict.setObject(new NSNumber(mBlockerUsedCount), "blockerUsedCount");
		dict.setObject(NSNumber.numberWithBoolean(mIsEntryBlocked), "blockerState");
		// The score is kept at the profile root rather than per stage.
		profile().dict().setObject(new NSNumber(mScore), "score");
		DCProfileManager.sharedManager().saveAllProfiles();
	}

	public void saveStageAllDataToProfile() {
		saveStageObjectsToProfile();
		saveStageGameDataToProfile();
	}

	public PrettyFacility findFacilityByID(int id) {
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getId() == id)
				return facility;
		}
		return null;
	}

	public PrettyFacility findFacilityByDNAID(int dnaID) {
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == dnaID)
				return facility;
		}
		return null;
	}

	public int countFacilityByDNAID(int dnaID) {
		int count = 0;
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == dnaID)
				count++;
		}
		return count;
	}

	public PrettyStaff findStaffByID(int id) {
		for (PrettyStaff staff : mStaffArray) {
			if (staff.getId() == id)
				return staff;
		}
		return null;
	}

	public PrettyStaff findStaffByDNAID(int dnaID) {
		for (PrettyStaff staff : mStaffArray) {
			if (staff.getDnaID() == dnaID)
				return staff;
		}
		return null;
	}

	// upgrades (preparation)

	/** A tap on an object offering its upgrade in preparation opens the purchase view for it. */
	public void selectObject(PrettyObject object) {
		selectedObject = object;
		if (stageViewController != null)
			stageViewController.showPurchaseView();
	}

	private <T extends PrettyObject> T replace(T old, T object, Vector<T> vector, int z) {
		// Keeps the old object's index so the list order is preserved. old must be in the vector,
		// or indexOf gives -1 and set throws.
		vector.set(vector.indexOf(old), object);
		mStageObjectArray.remove(old);
		mStageObjectArray.add(object);
		removeChild(old.sprite(), true);
		object.mStage = this;
		addChild(object.sprite(), z);
		saveStageObjectsToProfile();
		return object;
	}

	public PrettyFacility facilityUpgrade(PrettyFacility facility) {
		// A facility is rebuilt at its starting position, while staff keep getPosition.
		return replace(facility, newFacility(facility.getDnaID(), facility.getId(), facility.getLevel() + 1, facility.getStartingPosition()), mFacilityArray, 100);
	}

	public PrettyStaff staffUpgrade(PrettyStaff staff) {
		return replace(staff, newStaff(staff.getDnaID(), staff.getId(), staff.getLevel() + 1, staff.getPosition()), mStaffArray, 600);
	}

	public PrettyFacility obstacleUpgradeToFacility(PrettyObstacle obstacle) {
		removeObject(obstacle, mObstacleArray);
		PrettyFacility facility = newFacility(obstacle.getUpgradeToFacilityDNAID(), obstacle.getId(), 1, obstacle.getPosition());
		addObject(facility, mFacilityArray, 100);
		saveStageObjectsToProfile();
		return facility;
	}

	public void purchaseOKCallBack() {
	}

	// score, money, level

	public void setScore(float score) {
		mScore = score;
		topMenuBar.mScoreLabel.setString("" + Math.round(score));
		if (stageViewController != null)
			stageViewController.setScore(score);
	}

	public void addScore(float score) {
		setScore(mScore + score);
	}

	public void setMoney(int money) {
		mMoney = money;
		topMenuBar.mMoneyLabel.setString("" + money);
	}

	public int getMoney() {
		return mMoney;
	}

	public int addMoney(int money) {
		setMoney(mMoney + money);
		return mMoney;
	}

	public int addBonusMoney(int money) {
		return addMoney(money);
	}

	public void setDay(int day) {
		mDay = day;
		topMenuBar.mDayLabel.setString(CCPopupView.str("ui_day_format", day));
	}

	public int setExp(int exp) {
		mExp = exp;
		topMenuBar.setExpDisplay("" + exp);
		return mExp;
	}

	public int setLevel(int level) {
		mLevel = level;
		topMenuBar.setLevelDisplay("LV " + level);
		return mLevel;
	}

	public float getLevelUpExp() {
		// A missing levelUpExp gives -1, which makes checkLevelUp false.
		return PrettyFacility.number(stageDNA(), "level/" + mLevel + "/levelUpExp", -1);
	}

	public int getLevelUpMoney() {
		return (int) PrettyFacility.number(stageDNA(), "level/" + mLevel + "/levelUpMoney", 0);
	}

	public int getMaxLevel() {
		return (int) PrettyFacility.number(stageDNA(), "maxLevel", 99);
	}

	public boolean checkLevelUp() {
		float exp = getLevelUpExp();
		// Example: level 3 with levelUpExp 500 and levelUpMoney 200. Exp 520 with money 150 gives
		// false; with money 250 it gives true. maxLevel defaults to 99.
		return mLevel < getMaxLevel() && exp > 0 && mExp >= exp && mMoney >= getLevelUpMoney();
	}

	public void stageLevelUp() {
		// The level is raised first, so applyChangesToStage reads the new level's changes and
		// setupStage loads its map, background and generators.
		setLevel(mLevel + 1);
		applyChangesToStage(mLevel);
		setupStage();
	}

	// the day

	public boolean hasDialogue(String dialogueType) {
		return false;
	}

	/** No dialogues ship; closing one calls the named method of the stage. */
	public void showDialogue(String dialogueType, String selectorOnClose) {
		try {
			// Calls the public no-argument method with that name on this stage; if there is none,
			// the NoSuchMethodException comes back wrapped in a RuntimeException.
			getClass().getMethod(selectorOnClose).invoke(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void hideDialogue() {
	}

	/** Preparation: level up, save, reset the day and offer the upgrades. */
	public void stagePrepare() {
		// At most one level is gained per preparation, and it happens before the save so the new
		// level is stored.
		if (checkLevelUp())
			stageLevelUp();
		saveStageGameDataToProfile();
		stageResetDay();
		stageState = STAGE_STATE.STAGE_PREPARE;
		for (PrettyObstacle obstacle : mObstacleArray) {
			if (mLevel >= obstacle.getUpgradeLevelPrerequisite())
				obstacle.showFacilityUpgrade();
		}
		for (PrettyFacility facility : mFacilityArray) {
			// Only facilities below the stage level offer an upgrade.
			if (facility.getLevel() < mLevel)
				facility.showFacilityUpgrade();
		}
		for (PrettyStaff staff : mStaffArray) {
			staff.resetPosition();
			// Every staff member is sent home and offers an upgrade, hired or not.
			staff.showUpgrade();
		}
		topMenuBar.setPauseEnable(false);
	}

	/** The day's counters and clock back to zero; the HUD shows the shop closed and the preparation view. */
	public void stageResetDay() {
		stageTime = 0;
		// A zero dayLength makes getDayLengthValue read the length again.
		dayLength = 0;
		mMusicNoteTimer = 0;
		todayMoney = todayExp = todayPerfectFacilityUser = todayNormalFacilityUser = todayWastedFacilityUser = 0;
		todayScore = 0;
		// With spawnTimer at 0, each generator's first spawn comes one interval after opening.
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray)
			generator.spawnTimer = 0;
		// Clears each facility's staff link from the previous day.
		for (PrettyFacility facility : mFacilityArray)
			facility.mStaff = null;
		topMenuBar.mTimeLabel.setString(CCPopupView.str("stage_ui_shop_closed"));
		if (stageViewController != null) {
			stageViewController.setLevel(mLevel);
			stageViewController.setPauseButtonEnabled(false);
			stageViewController.showPrepareView();
		}
	}

	/** Ready: the offers close and the day starts. */
	public void stagePrepareEnd() {
		selectedObject = null;
		for (PrettyObstacle obstacle : mObstacleArray)
			obstacle.hideFacilityUpgrade();
		for (PrettyFacility facility : mFacilityArray) {
			facility.hideBubble();
			// Setting AVAILABLE also ends the SHOWING_UPGRADE state used during preparation.
			facility.facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}
		if (stageViewController != null) {
			stageViewController.hidePurchaseView();
			stageViewController.hidePrepareView();
			stageViewController.hideNewDayView();
		}
		stageStart();
	}

	public void stageStart() {
		stageState = STAGE_STATE.STAGE_RUNNING;
		mPaused = false;
		for (PrettyStaff staff : mStaffArray)
			staff.startDay();
		for (PrettyFacility facility : mFacilityArray) {
			// A blocker starts serving again when the entry was saved as blocked.
			if (mIsEntryBlocked && facility.getSpecialFacilityType().equals("Blocker"))
				facility.startServing(stageTime);
		}
		topMenuBar.setPauseEnable(true);
		if (stageViewController != null) {
			stageViewController.setLevel(mLevel);
			stageViewController.setPauseButtonEnabled(true);
		}
		SoundEngine.sharedManager().playMusicTrack(getBGM());
	}

	/** Each director tick while the day runs: the clock, the generators, the objects; the end of the day. */
	public void update(float dt) {
		// Paused ticks and ticks outside the running or ending states leave the clock alone.
		if (mPaused || (stageState != STAGE_STATE.STAGE_RUNNING && stageState != STAGE_STATE.STAGE_ENDING))
			return;
		stageTime += dt;
		updateGenerators();
		updateStageObjects();
		if (isAutoPlay)
			autoPlay();
		// dayPart runs from 0 to 1. With dayLength 180 and stageTime 90 it is 0.5; if
		// WORKINGHOUR_START were 9 and WORKINGHOUR_END 21, the label would read (9 + 12 * 0.5) *
		// 60 = 900 minutes, shown as "15:00".
		float dayPart = Math.min(1, stageTime / getDayLengthValue());
		int minutes = Math.round((GameSetting.WORKINGHOUR_START + (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START) * dayPart) * 60);
		topMenuBar.mTimeLabel.setString(String.format("%02d:%02d", minutes / 60, minutes % 60));
		if (stageViewController != null)
			stageViewController.updateDimFilter(dayPart * GameSetting.TIME_OF_ONE_DAY, true);
		// Once the day is over, generators stop (unless ignoreDayEnd is set) while customers
		// already inside are still served; the day ends when the last one leaves.
		if (stageState == STAGE_STATE.STAGE_RUNNING && stageTime >= getDayLengthValue())
			stageState = STAGE_STATE.STAGE_ENDING;
		if (stageState == STAGE_STATE.STAGE_ENDING && mFacilityUserArray.isEmpty())
			stageEnd();
	}

	/** Debug auto play: waiting customers are led on, and waiting services started. */
	protected void autoPlay() {
		// Works on a copy, so routing calls that change the customer list do not disturb the loop.
		for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(mFacilityUserArray)) {
			if (user.isWaitingForNextFacility()) {
				user.robotDragStart();
				facilityUserTrytoWalkToNextFacility(user);
				user.robotDragEnd();
			}
		}
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.hasUserWaitingForService())
				facilityOnClick(facility);
		}
	}

	/** A customer from each generator due, into its entry facility when that has room. */
	public void updateGenerators() {
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray) {
			if (stageState == STAGE_STATE.STAGE_ENDING && !generator.getIgnoreDayEnd())
				continue;
			// An enter facility ID above 0 wins over the DNA id.
			PrettyFacility facility = generator.getEnterFacilityID() > 0 ? findFacilityByID(generator.getEnterFacilityID()) : findFacilityByDNAID(generator.getEnterFacilityDNAID());
			if (facility == null || !facility.hasRoom() || !generator.canGenerateFacilityUser(stageTime, mScore, mFacilityUserArray.size()))
				continue;
			int dna = mIsVIPDay ? generator.generateVIPFacilityUser(stageTime) : generator.generateFacilityUser(stageTime);
			// The new customer appears at the facility's starting position and is placed into it
			// directly, without walking.
			facilityUserEnterFacility(addFacilityUser(dna, facility.getStartingPosition()), facility);
		}
	}

	public void updateStageObjects() {
		// Works on a copy, because updates can lead to objects being removed. Each facility also
		// gets a chance to be served by its idle staff every tick.
		for (PrettyObject object : new Vector<PrettyObject>(mStageObjectArray)) {
			object.update(stageTime);
			if (object instanceof PrettyFacility)
				handleAutoStaffForFacility((PrettyFacility) object);
		}
	}

	public void stageEnd() {
		stageState = STAGE_STATE.STAGE_RESULT;
		topMenuBar.setPauseEnable(false);
		topMenuBar.mReadyButton.setVisible(false);
		// Everything is saved before the report. checkLevelUp only tells the report whether a
		// level up is due; the level is raised in stagePrepare.
		saveStageAllDataToProfile();
		displayResult();
	}

	public void displayResult() {
		if (stageViewController != null)
			stageViewController.showReportView(checkLevelUp());
	}

	/** After the report of a finished day: the next day is saved and its preparation begins. */
	public void stageNextDay() {
		setDay(mDay + 1);
		// Saving stageTime as 0 makes a later loadStage go to preparation rather than resume.
		stageTime = 0;
		saveStageGameDataToProfile();
		if (stageViewController != null)
			stageViewController.showNewDayView();
		stagePrepare();
	}

	public void pauseGame() {
		mPaused = true;
	}

	public void resumeGame() {
		mPaused = false;
	}

	public boolean isPausingGame() {
		return mPaused;
	}

	public void quitGame(Object sender) {
		quitGame();
	}

	public void quitGame() {
		// Listeners are removed before leaving so that no customer signal reaches this stage
		// afterwards.
		removeAllSignal();
		saveStageAllDataToProfile();
		if (stageViewController != null)
			stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
	}

	public void removeAllSignal() {
		for (PrettyFacilityUser user : mFacilityUserArray) {
			user.reachDestSignal().removeListener(this);
			user.updateTipSignal().removeListener(this);
		}
	}

	// customers

	public PrettyFacilityUser addFacilityUser(int pDNAID, CGPoint pPosition) {
		PrettyFacilityUser user = (PrettyFacilityUser) AutoClass.newInstance(PKG + "PrettyFacilityUser", pDNAID, pPosition);
		try {
			// Found by reflection, so facilityUserArrivedFacility must stay public and take
			// exactly one PrettyFacilityUser.
			user.reachDestSignal().addListener(this, PrettyStage.class.getMethod("facilityUserArrivedFacility", PrettyFacilityUser.class));
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		// Depth 500 puts customers above facilities (100) and below staff (600).
		addObject(user, mFacilityUserArray, 500);
		return user;
	}

	/** Next step of the route: wait for the next facility (walking there at once from the street), or pay and leave. */
	public void facilityUserPrepareForNextFacility(PrettyFacilityUser user) {
		// A negative next id means the route is done. The customer recovers, the perfect tally is
		// counted, the payout is made, the stage stops listening and the customer walks out.
		if (user.getNextFacilityDNAID() < 0) {
			user.recover();
			if (user.getPerfect())
				countPerfectUser();
			facilityUserOnFinishedAllService(user);
			user.reachDestSignal().removeListener(this);
			facilityUserExit(user);
			return;
		}
		user.startWaitingForNextFacility(stageTime);
		// A customer on the street walks on at once; one inside a facility waits for a tap or
		// drag.
		if (user.getFacility() == null)
			facilityUserTrytoWalkToNextFacility(user);
	}

	/** The profile's count of perfectly served customers (spent on reward customers). */
	private void countPerfectUser() {
		NSMutableDictionary stats = (NSMutableDictionary) profile().dict().getData("stats");
		if (stats == null) {
			stats = new NSMutableDictionary();
			profile().dict().setObject(stats, "stats");
		}
		// Adds one to the profile's "perfect_juice_production" counter, creating the stats map on
		// first use.
		stats.setObject(new NSNumber(intOf(stats, "perfect_juice_production", 0) + 1), "perfect_juice_production");
	}

	/** The customer gives up its place (or queue place); the first queued customer takes a freed place. */
	private void leaveFacility(PrettyFacilityUser user) {
		PrettyFacility facility = user.getFacility();
		if (facility == null)
			return;
		// Removing from the queue first is harmless for a customer with a place. A queued customer
		// is only promoted when a place was actually freed and the facility still has room.
		facility.facilityUserQueueArray.remove(user);
		if (facility.facilityUserArray.remove(user) && !facility.facilityUserQueueArray.isEmpty() && facility.hasRoom()) {
			PrettyFacilityUser next = facility.facilityUserQueueArray.remove(0);
			facility.facilityUserArray.add(next);
			facilityUserWalkToNextFacility(next);
		}
	}

	/** Sends the customer to a facility of its next DNA with room (the emptiest), or into a queue; false if none. */
	public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser user) {
		// Among facilities of the wanted DNA, best is the one with room and the fewest users, with
		// the earlier one kept on ties; queue is the last queue-able one not offering an upgrade.
		// Example: two such facilities with 1 and 0 users, both with room, gives the second.
		PrettyFacility best = null, queue = null;
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() != user.getNextFacilityDNAID())
				continue;
			if (facility.hasRoom() && (best == null || facility.facilityUserArray.size() < best.facilityUserArray.size()))
				best = facility;
			if (facility.getFacilityUserQueueAble() && facility.facilityState != FACILITY_STATE.FACILITY_SHOWING_UPGRADE)
				queue = facility;
		}
		if (best == null && queue == null)
			return false;
		// Gives up the old place first, which may promote the next queued customer there.
		leaveFacility(user);
		user.mFacility = best != null ? best : queue;
		if (best != null) {
			best.facilityUserArray.add(user);
			facilityUserWalkToNextFacility(user);
		} else {
			queue.facilityUserQueueArray.add(user);
			facilityUserWalkToNextFacilityQueue(user);
		}
		return true;
	}

	public void facilityUserWalkToNextFacility(PrettyFacilityUser user) {
		PrettyFacility facility = user.getFacility();
		user.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WALKING);
		user.hideBubble();
		// The slot comes from the customer's index among the facility's users.
		user.walkTo(facility.userPosition(facility.facilityUserArray.indexOf(user)), user.mWalkPPS, "reachDestination");
	}

	public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser user) {
		PrettyFacility facility = user.getFacility();
		user.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WALKING);
		// Queue spots use negative slots: queue index 0 maps to -1, index 1 to -2.
		user.walkTo(facility.userPosition(-1 - facility.facilityUserQueueArray.indexOf(user)), user.mWalkPPS, "reachDestination");
	}

	/** Listener of every customer's reachDestSignal. */
	public void facilityUserArrivedFacility(PrettyFacilityUser user) {
		// A queued customer only starts waiting; one with a place enters the facility.
		if (user.getFacility().facilityUserQueueArray.contains(user))
			facilityUserArrivedFacilityQueue(user);
		else
			facilityUserEnterFacility(user, user.getFacility());
	}

	public void facilityUserArrivedFacilityQueue(PrettyFacilityUser user) {
		user.startWaitingForService(stageTime);
	}

	/** The customer takes its place; a facility needing neither time nor staff serves at once. */
	public void facilityUserEnterFacility(PrettyFacilityUser user, PrettyFacility facility) {
		if (user.getFacility() == null)
			user.mFacility = facility;
		// A spawned or dropped customer is added here; one that walked in already holds its place.
		if (!facility.facilityUserArray.contains(user)) {
			leaveFacility(user);
			facility.facilityUserArray.add(user);
		}
		user.enterFacility(facility, stageTime);
		// A facility with no service time and no staff requirement serves at once.
		if (facility.serviceTimeNeeded <= 0 && !facility.requireStaffToServe)
			facility.startServing(stageTime);
	}

	/** Out of the shop to the street, then gone. */
	public void facilityUserExit(PrettyFacilityUser user) {
		leaveFacility(user);
		user.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WALKING);
		user.dragEnable(false);
		user.hideBubble();
		// The "disappear" selector runs at the end of the walk and removes the customer.
		user.walkTo(mExitPosition, user.mWalkPPS, "disappear");
	}

	public void facilityUserOnClick(PrettyFacilityUser user) {
		if (user.isWaitingForNextFacility())
			facilityUserTrytoWalkToNextFacility(user);
		else if (user.isWaitingForService() && user.getFacility() != null)
			facilityOnClick(user.getFacility());
	}

	public void facilityUserOnDrag(PrettyFacilityUser user) {
		user.hideBubble();
	}

	/** Dropped near a facility of its next DNA with room, the customer enters it; otherwise it goes back. */
	public void facilityUserOnDragEnd(PrettyFacilityUser user) {
		if (user.isWaitingForNextFacility()) {
			CGPoint p = user.sprite().getPosition();
			for (PrettyFacility facility : mFacilityArray) {
				CGPoint f = facility.sprite().getPosition();
				CGSize size = facility.sprite().getContentSize();
				// reach is snapDistance plus half the larger scaled side. An 80 by 60 sprite at
				// scale 1 with snapDistance 20 accepts drops within 20 + 40 = 60 pixels of its
				// centre; the first matching facility in list order wins.
				float reach = facility.snapDistance + Math.max(size.width * facility.sprite().getScaleX(), size.height * facility.sprite().getScaleY()) / 2;
				if (facility.getDnaID() == user.getNextFacilityDNAID() && facility.hasRoom() && Math.hypot(p.x - f.x, p.y - f.y) <= reach) {
					facilityUserEnterFacility(user, facility);
					return;
				}
			}
			// With no match, the bubble hidden at drag start is shown again, and the customer
			// returns to where it was.
			user.showBubble();
		}
		user.restorePositionBeforeDragging();
	}

	public void facilityUserOnFinishedAllService(PrettyFacilityUser user) {
		if (user.getPerfect())
			todayPerfectFacilityUser++;
		else
			todayNormalFacilityUser++;
		// Example: profit 12.4 with moneyFactor 1.5 gives 18.6, paid as 19.
		int money = Math.round(user.getProfit() * user.getMoneyFactor());
		todayMoney += money;
		addMoney(money);
		todayScore += user.getScore() * user.getScoreFactor();
		addScore(user.getScore() * user.getScoreFactor());
		todayExp += user.getFinishedExp();
		setExp(Math.round(mExp + user.getFinishedExp()));
	}

	public void facilityUserOnTimeout(PrettyFacilityUser user) {
		todayWastedFacilityUser++;
		todayExp += user.getTimeoutExp();
		setExp(Math.round(mExp + user.getTimeoutExp()));
		// The penalty never takes the total score below 0. With mScore 30 and timeoutScore -50,
		// the applied value is max(-50, -30) = -30.
		float score = Math.max(user.getTimeoutScore(), -mScore);
		todayScore += score;
		addScore(score);
		user.reachDestSignal().removeListener(this);
		facilityUserExit(user);
	}

	/** The tip of a new customer: its wanted facility rocks until it is served. */
	public void facilityUserOnUpdateTip(PrettyFacilityUser user) {
		user.setBubbleStyle(GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
		user.showBubble();
	}

	// facilities and staff

	/** Preparation: selects an offered upgrade. Day: music box/blocker start; waiting customers are served (staff called); else the longest-waiting customer is called in. */
	public void facilityOnClick(PrettyFacility facility) {
		// In preparation, only a facility offering its upgrade reacts.
		if (stageState == STAGE_STATE.STAGE_PREPARE) {
			if (facility.facilityState == FACILITY_STATE.FACILITY_SHOWING_UPGRADE)
				selectObject(facility);
			return;
		}
		String type = facility.getSpecialFacilityType();
		// A special facility spends its max user count as uses: with 2, two taps start it and
		// later taps do nothing. Any type other than "Blocker" counts as a music player.
		if (!type.isEmpty()) {
			if (facility.facilityState != FACILITY_STATE.FACILITY_AVAILABLE || facility.getMaxUserCount() <= 0)
				return;
			facility.setMaxUserCount(facility.getMaxUserCount() - 1);
			if (type.equals("Blocker")) {
				mBlockerUsedCount++;
				mIsEntryBlocked = true;
				startBlockerAction(facility);
			} else {
				mMusicPlayerUsedCount++;
			}
			facility.startServing(stageTime);
			return;
		}
		if (facility.hasUserWaitingForService()) {
			// A service already running ignores further taps.
			if (facility.facilityState == FACILITY_STATE.FACILITY_SERVICE_STARTED)
				return;
			if (!facility.requireStaffToServe)
				facility.startServing(stageTime);
			else if (facility.mStaff == null) {
				PrettyStaff free = null;
				// Picks an idle staff member, preferring one without a target. Idle A with a
				// target and idle B without gives B; with no idle staff, nothing happens.
				for (PrettyStaff staff : mStaffArray)
					if (staff.getStaffState() == STAFF_STATE.STAFF_IDLE && (free == null || free.mTargetFacility != null && staff.mTargetFacility == null))
						free = staff;
				if (free != null)
					summonStaffToFacility(free, facility);
			}
			return;
		}
		// With nobody waiting for service, the tap calls in the customer who has waited longest
		// for this facility's DNA.
		PrettyFacilityUser longest = null;
		for (PrettyFacilityUser user : mFacilityUserArray)
			if (user.isWaitingForNextFacility() && user.getNextFacilityDNAID() == facility.getDnaID() && (longest == null || user.getStateTimer() < longest.getStateTimer()))
				longest = user;
		if (longest != null)
			facilityUserTrytoWalkToNextFacility(longest);
	}

	public void facilityOnFinishedServingFacilityUser(PrettyFacility facility) {
		// Works on a copy, because routing a finished customer takes it out of the facility's
		// list.
		for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(facility.getFacilityUserArray())) {
			if (user.getFacilityUserState() != FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE)
				continue;
			// Profit and score build up on the customer and are paid when its route ends.
			user.setProfit(user.getProfit() + facility.getServiceProfit());
			user.setScore(user.getScore() + facility.getServiceScore());
			user.finishedServiceAtFacility(facility);
			todayExp += facility.getServiceFinishedExp();
			setExp(Math.round(mExp + facility.getServiceFinishedExp()));
			facilityUserPrepareForNextFacility(user);
		}
	}

	/** The staff member leaves its post and walks to the facility, which then waits for it. */
	public void summonStaffToFacility(PrettyStaff staff, PrettyFacility facility) {
		// Unlinks the staff member from any other facility, so each staff member serves at most
		// one facility.
		for (PrettyFacility f : mFacilityArray) {
			if (f.mStaff == staff)
				f.mStaff = null;
		}
		facility.mStaff = staff;
		staff.walkToFacility(facility);
	}

	/** A staff member standing at the facility serves its waiting customers by itself. */
	public void handleAutoStaffForFacility(PrettyFacility facility) {
		PrettyStaff staff = facility.mStaff;
		// Acts only for an idle staff member whose walk target is this very facility, which stays
		// set after arrival.
		if (staff == null || staff.getStaffState() != STAFF_STATE.STAFF_IDLE || staff.mTargetFacility != facility)
			return;
		if (facility.facilityState == FACILITY_STATE.FACILITY_SERVICE_STARTED || !facility.hasUserWaitingForService())
			return;
		staff.staffState = STAFF_STATE.STAFF_SERVING;
		facility.startServing(stageTime);
	}

	/** The blocker slides over the entry and customers turn away; removeBlockerAction puts it back. */
	public void startBlockerAction(PrettyFacility facility) {
		// Shifts the blocker 6 units to the right; removeBlockerAction moves it back to its
		// starting position.
		facility.sprite().setPosition(facility.sprite().getPosition().x + GameUnit.pixelWidthFromUnitWidth(6), facility.sprite().getPosition().y);
	}

	public void removeBlockerAction(PrettyFacility facility) {
		facility.sprite().setPosition(GameUnit.pixelFromUnit(facility.getStartingPosition()));
	}
}
