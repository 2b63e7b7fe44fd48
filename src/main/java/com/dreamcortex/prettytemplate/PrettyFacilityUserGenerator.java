/*
 * Holds one spawn rule read from a StageDNA dictionary: its interval, a customer cap, the entry
 * and exit points, and weighted tables of customer DNA ids. The stage asks canGenerateFacilityUser
 * each tick. When it agrees, the stage calls generateFacilityUser or generateVIPFacilityUser,
 * which stamp spawnTimer with the stage time and draw an id by weight. stageResetDay sets
 * spawnTimer back to 0 each day, so the first spawn comes one interval after opening.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.iPhoneToAndroid.NSDictionary;

import org.cocos2d.types.CGPoint;

import java.util.Random;

/** Spawns customers from a weighted list (StageDNA level generator entry) at a coordinate or into a facility. */
public class PrettyFacilityUserGenerator {
	/**
	 * spawnInterval is the gap in seconds between spawns, and spawnTimer is the stage time of the
	 * last spawn.
	 */
	protected float spawnInterval = 10, spawnTimer, mAffectByScore = 1, mMinSpawnInterval = 2;
	protected int mMaxFacilityUserCount, mEnterFacilityID, mEnterFacilityDNAID;
	protected boolean mIgnoreDayEnd;
	protected CGPoint mEnterCoordinate = CGPoint.zero(), mExitCoordinate;
	protected NSDictionary mFacilityUsers, mVIPFacilityUsers;
	private final Random mRandom = new Random();

	public PrettyFacilityUserGenerator() {
	}

	public void initWithDictionary(NSDictionary dict) {
		spawnInterval = PrettyFacility.number(dict, "spawnInterval", spawnInterval);
		mMinSpawnInterval = PrettyFacility.number(dict, "minSpawnInterval", mMinSpawnInterval);
		mAffectByScore = PrettyFacility.number(dict, "affectByScore", mAffectByScore);
		// Zero or less means no cap on the customer count.
		mMaxFacilityUserCount = (int) PrettyFacility.number(dict, "maxFacilityUserCount", 0);
		mIgnoreDayEnd = PrettyFacility.number(dict, "ignoreDayEnd", 0) != 0;
		mEnterFacilityID = (int) PrettyFacility.number(dict, "enterFacilityID", 0);
		mEnterFacilityDNAID = (int) PrettyFacility.number(dict, "enterFacilityDNAID", 0);
		mEnterCoordinate = CGPoint.make(PrettyFacility.number(dict, "enterX", 0), PrettyFacility.number(dict, "enterY", 0));
		// The entry point is passed as the fallback, so a rule without exit keys sends customers
		// out where they came in.
		mExitCoordinate = CGPoint.make(PrettyFacility.number(dict, "exitX", mEnterCoordinate.x), PrettyFacility.number(dict, "exitY", mEnterCoordinate.y));
		mFacilityUsers = (NSDictionary) dict.objectForKey("facilityUsers");
		mVIPFacilityUsers = (NSDictionary) dict.objectForKey("vipFacilityUsers");
	}

	/**
	 * Example: with interval 10 and the last spawn at 0, a spawn is allowed at 10.02 but not at
	 * 10.0; a cap of 5 blocks spawning while 5 customers are on the stage.
	 */
	public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount) {
		return (mMaxFacilityUserCount <= 0 || currentUserCount < mMaxFacilityUserCount) && stageTime - spawnTimer > spawnInterval;
	}

	public int generateFacilityUser(float stageTime) {
		spawnTimer = stageTime;
		return pick(mFacilityUsers);
	}

	public int generateVIPFacilityUser(float stageTime) {
		spawnTimer = stageTime;
		// A rule without a VIP table draws VIP-day customers from the normal table.
		return pick(mVIPFacilityUsers != null ? mVIPFacilityUsers : mFacilityUsers);
	}

	/** A DNA id drawn with the weights of {dna: weight}. */
	private int pick(NSDictionary weights) {
		// Example: {"4": 1, "9": 3} gives a total of 4 and r in [0, 4). Visiting "4" then "9", r =
		// 2.5 becomes 1.5 and then -1.5, so 9 is drawn. The last key visited is the fallback if r
		// never drops below zero.
		float total = 0;
		for (Object key : weights.allKeys())
			total += PrettyFacility.number(weights, (String) key, 0);
		float r = mRandom.nextFloat() * total;
		String last = null;
		for (Object key : weights.allKeys()) {
			last = (String) key;
			r -= PrettyFacility.number(weights, last, 0);
			if (r < 0)
				break;
		}
		// Keys must be decimal ids; a non-numeric key, or an empty table that leaves last null,
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(last);
	}

	public int getMaxFacilityUserCount() {
		return mMaxFacilityUserCount;
	}

	public void setMaxFacilityUserCount(int count) {
		mMaxFacilityUserCount = count;
	}

	public float getSpawnInterval() {
		return spawnInterval;
	}

	public void setSpawnInterval(float interval) {
		spawnInterval = interval;
	}

	public float getMinSpawnInterval() {
		return mMinSpawnInterval;
	}

	public void setMinSpawnInterval(float interval) {
		mMinSpawnInterval = interval;
	}

	public void setAffectByScore(float affect) {
		mAffectByScore = affect;
	}

	public boolean getIgnoreDayEnd() {
		return mIgnoreDayEnd;
	}

	public int getEnterFacilityID() {
		return mEnterFacilityID;
	}

	public int getEnterFacilityDNAID() {
		return mEnterFacilityDNAID;
	}

	public CGPoint getEnterCoordinate() {
		return mEnterCoordinate;
	}

	public CGPoint getExitCoordinate() {
		return mExitCoordinate;
	}
}
