/*
 * Spawner whose spawn interval shrinks as the player's score rises, with a floor at the minimum
 * interval and an optional cap on live users. setDay1FastSpawn scales both intervals by a rate.
 * When a cap exists and the rate is not 1, it also raises the cap by 10. resetDay1FastSpawn,
 * called with the same rate, undoes both changes.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import com.dreamcortex.prettytemplate.PrettyFacilityUserGenerator;

public class FruitPrettyFacilityUserGenerator extends PrettyFacilityUserGenerator
{
    protected float mScoreFactor;
    protected boolean day1;

    public void setScoreFactor(float scoreFactor)
    {
        this.mScoreFactor = scoreFactor;
    }

    public float getScoreFactor()
    {
        return this.mScoreFactor;
    }

    public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount)
    {
        boolean result = false;
        // A max count of zero or less means there is no cap.
        if (this.getMaxFacilityUserCount() <= 0 || currentUserCount < this.getMaxFacilityUserCount()) {
            // Interval = base + (mScoreFactor - score) / mAffectByScore; e.g. 10 + (100 - 300) /
            // 50 = 6 s. A higher score gives faster spawns.
            float resultSpawnInterval = this.spawnInterval + (this.mScoreFactor - currentScore) / this.mAffectByScore;
            // Clamp: if the computed interval is 1 s and the minimum is 3 s, the spawner waits
            // more than 3 s since spawnTimer.
            if(resultSpawnInterval < this.mMinSpawnInterval)
            {
                if(stageTime - this.spawnTimer > this.mMinSpawnInterval){
                    result = true;
                } else{
                    result = false;
                }
            }
            else if (stageTime - this.spawnTimer > resultSpawnInterval) {
                result = true;
            } else{
                result = false;
            }
        }

        return result;
    }

    public void setDay1FastSpawn(float spawnRate)
    {
        day1=true;
        if(spawnRate!=1.0f && this.getMaxFacilityUserCount() > 0)
            this.setMaxFacilityUserCount(this.getMaxFacilityUserCount()+10);
        this.setSpawnInterval(this.getSpawnInterval()*spawnRate);
        this.setMinSpawnInterval(this.getMinSpawnInterval()*spawnRate);
    }

    public void resetDay1FastSpawn(float spawnRate)
    {
        day1=false;
        if(spawnRate!=1.0f && this.getMaxFacilityUserCount() > 0)
            this.setMaxFacilityUserCount(this.getMaxFacilityUserCount()-10);
        // Dividing by the rate restores the intervals only if the same rate was used in
        // setDay1FastSpawn; for example, 10 s × 0.5 = 5 s, and 5 / 0.5 = 10 s.
        this.setSpawnInterval(this.getSpawnInterval()/spawnRate);
        this.setMinSpawnInterval(this.getMinSpawnInterval()/spawnRate);
    }
}
