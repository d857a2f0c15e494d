/*
 * Keeps the game's tuning as static state shared by the view and its elements: the per-tick scroll
 * step in pixels, the ticks between pillars and between decorations, a wave phase counter and an
 * acceleration clock. setHardLevel converts a level's step from dp and derives the pillar interval
 * from the screen width, so pillars are spaced about two thirds of a screen apart. autoAccelerate,
 * called once per tick, then raises the step linearly toward a 10 dp maximum over 45 seconds and
 * recomputes the interval. clear resets only the counters, so setHardLevel must also run to
 * restore the starting speed.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.animation.IntEvaluator;
import android.content.Context;

import com.huawei.huaweilens.utils.DensityUtil;

import java.security.SecureRandom;

/**
 * Summary for submarine game parameter class
 */
public class SubParams {
    public static final int VALUE_MAX_STEP_SPEED_DP = 10;
    public static final int VALUE_FRAME_PER_SECOND = 50;
    public static final int NUM_LEVEL_1 = 0;
    public static final int NUM_LEVEL_2 = 1;
    public static final int NUM_LEVEL_3 = 2;

    private static IntEvaluator sEvaluator = new IntEvaluator();
    /**
     * Each row holds a step in dp and a fallback pillar interval in ticks.
     */
    private static int[][] sHardLevelParams = {
            // step, barrier interval
            {2, 200}, {3, 120}, {5, 55}};
    private static int sCollideCheckRadius = 9;
    private static int sSubmarineSizeInDP = 100;
    private static boolean isAutoAccelerate = true;
    private static int sCurrentStepValue = 8;
    private static int sPillarWidthInDP = 50;
    private static int sPillarPairWidth = 250;
    private static int sGenPillarInterval = 80;
    private static int sGenDecorateInterval = 59;
    private static long sWaveAngleCount = 0;
    private static int sAngleBiasTimes = 15;
    private static long sCountTimes = 0;

    private static int sVeryStartStepSpeed;
    private static int sScreenWidth;
    private static int sMaxStepSpeed;

    public static void setScreenWidth(int screenWidth) {
        sScreenWidth = screenWidth;
    }

    /**
     * Set the game difficulty
     * 
     * @param context context used for dp conversion
     * @param level difficulty level
     */
    public static void setHardLevel(Context context, int level) {
        // level range
        if (--level < 0) {
            // The level is decremented to a row index, so 0 and 1 both select row 0 and 3 or more
            // select row 2; setLevel(0) uses the 2 dp step.
            level = 0;
        } else if (level >= sHardLevelParams.length) {
            level = sHardLevelParams.length - 1;
        }
        int[] levelkey = sHardLevelParams[level];
        // Example: 2 dp converting to 6 px sets both the current and the starting step to 6.
        sCurrentStepValue = DensityUtil.dip2px(context, levelkey[0]);
        sVeryStartStepSpeed = sCurrentStepValue;

        // Frames between pillars: two thirds of the screen width per interval
        sGenPillarInterval = sScreenWidth * 2 / 3 / sCurrentStepValue;
        // The quotient is 0 when the screen width is still unset or the step exceeds two thirds of
        // it, so the table value is used. Example: width 1080, step 6 gives 720 / 6 = 120 ticks.
        if (sGenPillarInterval == 0) {
            sGenPillarInterval = levelkey[1];
        }
        // Upper bound for autoAccelerate.
        sMaxStepSpeed = DensityUtil.dip2px(context, VALUE_MAX_STEP_SPEED_DP);
    }

    public static int getCurrentStepValue() {
        return sCurrentStepValue;
    }

    public static void setCurrentStepValue(int currentStepValue) {
        sCurrentStepValue = currentStepValue;
    }

    public static int getGenPillarInterval() {
        return sGenPillarInterval;
    }

    public static void setGenPillarInterval(int genPillarInterval) {
        sGenPillarInterval = genPillarInterval;
    }

    /**
     * @return frames between decorate items
     */
    public static int getGenDecorateInterval() {
        return sGenDecorateInterval;
    }

    public static void setGenDecorateInterval(int genDecorateInterval) {
        sGenDecorateInterval = genDecorateInterval;
    }

    /**
     * Set wave angle change
     */
    public static void informToWaveAngle() {
        sWaveAngleCount++;
    }

    /**
     * Pole transition angle value
     * 
     * @return current wave angle
     */
    public static int getWaveAngle() {
        // Count 0 and each multiple of 1000 pick a new amplitude from 10 to 19.
        if (sWaveAngleCount % 1000 == 0) {
            SecureRandom random = new SecureRandom();
            sAngleBiasTimes = random.nextInt(10) + 10;
        }
        // The sine period is about 251 counts, roughly 5 seconds at 50 ticks per second; the
        // result is truncated to int.
        return (int) (Math.sin(sWaveAngleCount * 1f / 40f) * sAngleBiasTimes);
    }

    /**
     * @return submarine size in dp
     */
    public static int getSubmarineSizeInDP() {
        return sSubmarineSizeInDP;
    }

    public static int getPillarWidthInDP() {
        return sPillarWidthInDP;
    }

    /**
     * Recalculating the moving speed of the seabed
     */
    public static void autoAccelerate() {
        if (isAutoAccelerate) {
            sCountTimes++;
            int temSecond = (int) (sCountTimes / VALUE_FRAME_PER_SECOND);
            // Example: start 6, max 30, 1125 ticks gives 22 s, so fraction 22/45 ≈ 0.489 and step
            // (int)(6 + 0.489 * 24) = 17. From 2250 ticks on, the fraction stays 1 and the step
            // stays 30.
            int step = sEvaluator.evaluate(Math.min(temSecond * 1f / 45f, 1f), sVeryStartStepSpeed, sMaxStepSpeed);
            // The interval is recomputed only when the integer step actually changes.
            if (step != sCurrentStepValue) {
                refreshSpeedAndPillarInterval(step);
            }
        }
    }

    /**
     * Reset the wave and acceleration counters
     */
    public static void clear() {
        // The current and starting speeds are left as they are; setHardLevel restores them.
        sWaveAngleCount = 0;
        sCountTimes = 0;
    }

    private static void refreshSpeedAndPillarInterval(int currentStepValue) {
        sCurrentStepValue = currentStepValue;
        sGenPillarInterval = sScreenWidth * 2 / 3 / sCurrentStepValue;
        if (sGenPillarInterval == 0) {
            // Fallback when the quotient is 0, such as an unset screen width.
            sGenPillarInterval = 50;
        }
    }
}
