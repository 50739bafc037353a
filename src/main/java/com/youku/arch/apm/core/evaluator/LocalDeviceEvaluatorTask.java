/*
 * Scores the local device from nine hardware and system facts, caps the score at 100 and derives a
 * device level from it. run() waits until the APM device-info collector is ready. For each fact it
 * fills the shared deviceInfo field only if the field still holds UN_INIT, then passes the value
 * to a private compute method that maps it onto a band score; most of these methods score the
 * UN_KNOW code as 0. The sub-scores are combined with fixed weights, saved to preferences together
 * with the level, and announced through DeviceEvaluator.notifyEvaluator.
 */
package com.youku.arch.apm.core.evaluator;

import android.os.Build;
import android.util.Log;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.utils.PrefUtils;

//设备评估计算(执行)实体类
class LocalDeviceEvaluatorTask implements Runnable {

    /**
     * Shared with the owner: the task reads collected facts from this object and writes the score
     * and level back into it.
     */
    private final LocalDeviceEvaluator evaluator;

    public LocalDeviceEvaluatorTask(LocalDeviceEvaluator eval) {
        evaluator = eval;
    }

    /**
     * Maps the core count onto lower-inclusive bands scoring 2, 4, 8 or 10. The UN_KNOW code is
     * tested first, and fewer than four cores also scores 0; for example, 8 cores falls in [8,16)
     * and scores 8.
     */
    private int computeCpuCount() {
        int cpuScore = 0;
        final int countScore[] = new int[]{
                2, /* [4,6) */
                4, /* [6,8) */
                8, /* [8,16) */
                10, /* [16, ∞) */
        };

        final int cpuCount = evaluator.deviceInfo.cpuCount;

        if (cpuCount == DeviceEvaluator.Status.UN_KNOW.code) {
            cpuScore = 0;
        } else if (cpuCount >= 16) {
            // [16, ∞ ): 10
            cpuScore = countScore[3];
        } else if (cpuCount >= 8) {
            // [8,16): 8
            cpuScore = countScore[2];
        } else if (cpuCount >= 6) {
            // [6,8): 4
            cpuScore = countScore[1];
        } else if (cpuCount >= 4) {
            // [4,6): 2
            cpuScore = countScore[0];
        } else {
            cpuScore = 0;
        }
        return cpuScore;
    }

    /**
     * Compares the SDK level against Build.VERSION_CODES from newest down, so the first constant
     * the value reaches wins; for example, R (API 30) fails the S test and scores 9. There is no
     * UN_KNOW check, so any value below N falls through to 0.
     */
    private int computeOSVer() {
        int osScore = 0;
        final int osScoreIndicator[] = new int[]{
                10, /* API 31+ */
                9, /* API 30 */
                8, /* API 29 */
                7, /* API 28 */
                4, /* API 26-27 */
                2, /* API 25 */
                1, /* API 24 */
                0, /* below API 24 */
        };

        final int osVer = evaluator.deviceInfo.osVer;
        if (osVer >= Build.VERSION_CODES.S) {
            osScore = osScoreIndicator[0];
        } else if (osVer >= Build.VERSION_CODES.R) {
            osScore = osScoreIndicator[1];
        } else if (osVer >= Build.VERSION_CODES.Q) {
            osScore = osScoreIndicator[2];
        } else if (osVer >= Build.VERSION_CODES.P) {
            osScore = osScoreIndicator[3];
        } else if (osVer >= Build.VERSION_CODES.O) {
            osScore = osScoreIndicator[4];
        } else if (osVer >= Build.VERSION_CODES.N_MR1) {
            osScore = osScoreIndicator[5];
        } else if (osVer >= Build.VERSION_CODES.N) {
            osScore = osScoreIndicator[6];
        } else {
            osScore = osScoreIndicator[7];
        }
        return osScore;
    }

    /**
     * Compares the value against multiples of 1024 from 10*1024 down, and the first threshold
     * reached wins. For example, 5800 is below 6*1024 but at least 4*1024 and scores 4; anything
     * below 3*1024 scores 0, as does the UN_KNOW code.
     */
    private int computeTotalMemory() {
        int totalScore = 0;

        final int totalMemIndicator[] = new int[]{
                10 * 1024,   /* 10GB */
                8 * 1024,    /* 8GB */
                6 * 1024,    /* 6GB */
                4 * 1024,    /* 4GB */
                3 * 1024,    /* 3GB */
        };
        // Has one more entry than the threshold table; the last entry is the score below the
        // lowest threshold.
        final int totalScoreIndicator[] = new int[]{
                10,
                9,
                8,
                4,
                2,
                0,
        };

        final long totalMB = evaluator.deviceInfo.totalMemory;
        if (totalMB != DeviceEvaluator.Status.UN_KNOW.code) {
            if (totalMB >= totalMemIndicator[0]) {
                totalScore = totalScoreIndicator[0];
            } else if (totalMB >= totalMemIndicator[1]) {
                totalScore = totalScoreIndicator[1];
            } else if (totalMB >= totalMemIndicator[2]) {
                totalScore = totalScoreIndicator[2];
            } else if (totalMB >= totalMemIndicator[3]) {
                totalScore = totalScoreIndicator[3];
            } else if (totalMB >= totalMemIndicator[4]) {
                totalScore = totalScoreIndicator[4];
            } else {
                totalScore = totalScoreIndicator[5];
            }
        } else {
            totalScore = 0;
        }

        return totalScore;
    }

    /**
     * Averages two band scores with integer division, which truncates, and needs both inputs known
     * or returns 0. largeMemoryClass scores 10, 8 or 6 for at least 512, 256 or 128, and 1 below
     * that. For example, memoryClass 192 (7) with largeMemoryClass 512 (10) gives 17 / 2 = 8.
     */
    private int computeMemoryClass() {
        int classScore = 0;
        int memScoreIndicator[] = new int[]{
                10,
                8,
                7,
                5,
                3,
                4,
        };
        final int largeScoreIndicator[] = new int[]{
                10,
                8,
                6,
                1,
        };
        final int memClassIndicator[] = new int[]{
                256,
                192,
                128,
                96,
        };

        final int memClassIndicator4Large[] = new int[]{
                512,
                256,
                128,
        };

        final long memoryClass = evaluator.deviceInfo.memoryClass;
        final long largeMemoryClass = evaluator.deviceInfo.largeMemoryClass;

        if (memoryClass != DeviceEvaluator.Status.UN_KNOW.code &&
                largeMemoryClass != DeviceEvaluator.Status.UN_KNOW.code) {
            int largeScore = 0;

            if (largeMemoryClass >= memClassIndicator4Large[0]) {
                largeScore = largeScoreIndicator[0];
            } else if (largeMemoryClass >= memClassIndicator4Large[1]) {
                largeScore = largeScoreIndicator[1];
            } else if (largeMemoryClass >= memClassIndicator4Large[2]) {
                largeScore = largeScoreIndicator[2];
            } else {
                largeScore = largeScoreIndicator[3];
            }

            // The strict > in the first branch means values above 256 score 10 and exactly 256
            // scores 8. After that, 192, 128 and 96 are lower-inclusive bounds for 7, 5 and 3, and
            // anything under 96 takes the last entry, 4.
            if (memoryClass > memClassIndicator[0]) {
                classScore = memScoreIndicator[0];
            } else if (memoryClass >= memClassIndicator[0]) {
                classScore = memScoreIndicator[1];
            } else if (memoryClass >= memClassIndicator[1]) {
                classScore = memScoreIndicator[2];
            } else if (memoryClass >= memClassIndicator[2]) {
                classScore = memScoreIndicator[3];
            } else if (memoryClass >= memClassIndicator[3]) {
                classScore = memScoreIndicator[4];
            } else {
                classScore = memScoreIndicator[5];
            }

            classScore = (largeScore + classScore) / 2;
        } else {
            classScore = 0;
        }

        return classScore;
    }

    /**
     * Averages a density score and a pixel-count score, rounding half up with Math.round. For
     * example, density 2.75 (8) and 1080x2400 = 2,592,000 pixels (at least 1080*2340, so 7) give
     * 7.5, which rounds to 8.
     */
    private int computeScreen() {
        int totalScore = 0;
        int densityScore = 0;
        int screenScore = 0;
        final float densityIndicator[] = new float[]{
                1.4f,
                1.5f,
                2.0f,
                2.5f,
                3.0f,
                3.5f,
        };
        final float densityScoreIndicator[] = new float[]{
                1.0f,
                2.0f,
                4.0f,
                6.0f,
                8.0f,
                9.0f,
                10.0f,
        };
        final int screenIndicator[] = new int[]{
                2304 * 3840,
                1920 * 2376,
                3315600,
                1080 * 2340,
                720 * 1600,
        };
        final float sizeScoreIndicator[] = new float[]{
                10.0f,
                9.0f,
                8.0f,
                7.0f,
                5.0f,
                1.0f,
        };

        final int width = evaluator.deviceInfo.screenWidth;
        final int height = evaluator.deviceInfo.screenHeight;
        final float density = evaluator.deviceInfo.screenDensity;

        if (density != DeviceEvaluator.Status.UN_KNOW.code) {
            // Unlike the other tables, the density bands are upper-inclusive: 1.4 itself scores 1,
            // 1.5 scores 2, and only values above 3.5 reach 10.
            if (density <= densityIndicator[0]) {
                densityScore = (int) densityScoreIndicator[0];
            } else if (density <= densityIndicator[1]) {
                densityScore = (int) densityScoreIndicator[1];
            } else if (density <= densityIndicator[2]) {
                densityScore = (int) densityScoreIndicator[2];
            } else if (density <= densityIndicator[3]) {
                densityScore = (int) densityScoreIndicator[3];
            } else if (density <= densityIndicator[4]) {
                densityScore = (int) densityScoreIndicator[4];
            } else if (density <= densityIndicator[5]) {
                densityScore = (int) densityScoreIndicator[5];
            } else {
                densityScore = (int) densityScoreIndicator[6];
            }
        } else {
            densityScore = 0;
        }

        final int pixelCount = width * height;
        // A zero or negative product, such as one from a zero side, skips the size bands and
        // scores 0. The density half still counts, so a density of 3.0 alone yields round(8 / 2) =
        // 4.
        if (pixelCount <= 0) {
            screenScore = 0;
        } else {
            // Area thresholds are lower-inclusive and checked from the largest; an area below
            // 720*1600 still earns 1 rather than 0.
            if (pixelCount >= screenIndicator[0]) {
                screenScore = (int) sizeScoreIndicator[0];
            } else if (pixelCount >= screenIndicator[1]) {
                screenScore = (int) sizeScoreIndicator[1];
            } else if (pixelCount >= screenIndicator[2]) {
                screenScore = (int) sizeScoreIndicator[2];
            } else if (pixelCount >= screenIndicator[3]) {
                screenScore = (int) sizeScoreIndicator[3];
            } else if (pixelCount >= screenIndicator[4]) {
                screenScore = (int) sizeScoreIndicator[4];
            } else {
                screenScore = (int) sizeScoreIndicator[5];
            }
        }

        totalScore = Math.round((densityScore + screenScore) / 2.0f);
        return totalScore;
    }


    /**
     * Averages a capacity score and a free-space percentage score, truncating the result. Size and
     * free must both be known, or the method returns the constant totalSizeScore, which is 0.
     */
    private int computeStorage() {
        int totalScore = 0;
        final int totalSizeScore = 0;
        final int indicatorSize[] = new int[]{
                480,
                220,
                100,
                80,
                48,
                24,
                10,
                5,
        };
        final int scoreIndicator[] = new int[]{
                10,
                9,
                8,
                5,
                4,
                3,
                2,
                1,
        };
        final int indicatorFreeRatio[] = new int[]{
                80,
                70,
                60,
                50,
                40,
                30,
                20,
                10,
                5,
                1,
        };
        final int ratioScoreIndicator[] = new int[]{
                10,
                9,
                8,
                7,
                6,
                5,
                4,
                3,
                2,
                1,
        };

        final int storageSize = evaluator.deviceInfo.innerSize;
        final int free = evaluator.deviceInfo.innerFree;

        if (storageSize != DeviceEvaluator.Status.UN_KNOW.code &&
                free != DeviceEvaluator.Status.UN_KNOW.code) {
            int sizeScore = 0;
            // Capacity bands are lower-inclusive from 480 down to 5; anything below 5 scores 0.
            if (storageSize >= indicatorSize[0]) {
                sizeScore = scoreIndicator[0];
            } else if (storageSize >= indicatorSize[1]) {
                sizeScore = scoreIndicator[1];
            } else if (storageSize >= indicatorSize[2]) {
                sizeScore = scoreIndicator[2];
            } else if (storageSize >= indicatorSize[3]) {
                sizeScore = scoreIndicator[3];
            } else if (storageSize >= indicatorSize[4]) {
                sizeScore = scoreIndicator[4];
            } else if (storageSize >= indicatorSize[5]) {
                sizeScore = scoreIndicator[5];
            } else if (storageSize >= indicatorSize[6]) {
                sizeScore = scoreIndicator[6];
            } else if (storageSize >= indicatorSize[7]) {
                sizeScore = scoreIndicator[7];
            } else {
                sizeScore = 0;
            }

            // Integer percentage, truncated. For example, free 64 of size 256 gives 25, which
            // reaches the 20 band and scores 4; size 256 scores 9, so the result is (9 + 4) / 2 =
            // 6.
            final int freeRatio = (free * 100) / storageSize;

            int freeRatioScore = 0;
            // Each ten-point step from 80% down to 20%, then 10%, 5% and 1%, lowers the score by
            // one; under 1% scores 0.
            if (freeRatio >= indicatorFreeRatio[0]) {
                freeRatioScore = ratioScoreIndicator[0];
            }else if (freeRatio >= indicatorFreeRatio[1]) {
                freeRatioScore = ratioScoreIndicator[1];
            }else if (freeRatio >= indicatorFreeRatio[2]) {
                freeRatioScore = ratioScoreIndicator[2];
            }else if (freeRatio >= indicatorFreeRatio[3]) {
                freeRatioScore = ratioScoreIndicator[3];
            }else if (freeRatio >= indicatorFreeRatio[4]) {
                freeRatioScore = ratioScoreIndicator[4];
            }else if (freeRatio >= indicatorFreeRatio[5]) {
                freeRatioScore = ratioScoreIndicator[5];
            }else if (freeRatio >= indicatorFreeRatio[6]) {
                freeRatioScore = ratioScoreIndicator[6];
            }else if (freeRatio >= indicatorFreeRatio[7]) {
                freeRatioScore = ratioScoreIndicator[7];
            }else if (freeRatio >= indicatorFreeRatio[8]) {
                freeRatioScore = ratioScoreIndicator[8];
            }else if (freeRatio >= indicatorFreeRatio[9]) {
                freeRatioScore = ratioScoreIndicator[9];
            }else {
                freeRatioScore = 0;
            }
            totalScore = (sizeScore + freeRatioScore) / 2;
        }else {
            totalScore = totalSizeScore;
        }

        return totalScore;
    }

    /**
     * Unlike the other factors, the architecture is fetched here rather than in run(), and only
     * while it is AbiType.UN_INIT. The result is the enum constant's own score field, so there is
     * no local band table.
     */
    private int computeCPUArch() {
        if (evaluator.deviceInfo.cpuArch == DeviceEvaluator.AbiType.UN_INIT) {
            evaluator.deviceInfo.cpuArch = APM.instance.deviceInfoCollector().cpuArch();
        }
        return evaluator.deviceInfo.cpuArch.score;
    }

    /**
     * Bands 0.1 apart from 3.0 down to 2.2, lower-inclusive, score 10 down to 2. For example, 2.85
     * reaches 2.8 and scores 8; anything under 2.2, or the UN_KNOW code, scores 0.
     */
    private int computeCPUFreq() {
        int score = 0;
        int scoreIndicator[] = new int[]{
                10,
                9,
                8,
                7,
                6,
                5,
                4,
                3,
                2,
        };
        float freqIndicator[] = new float[]{
                3.0f,
                2.9f,
                2.8f,
                2.7f,
                2.6f,
                2.5f,
                2.4f,
                2.3f,
                2.2f,
        };

        final float freq = evaluator.deviceInfo.cpuMaxFreq;

        if (freq != DeviceEvaluator.Status.UN_KNOW.code) {
            if (freq >= freqIndicator[0]) {
                score = scoreIndicator[0];
            } else if (freq >= freqIndicator[1]) {
                score = scoreIndicator[1];
            } else if (freq >= freqIndicator[2]) {
                score = scoreIndicator[2];
            } else if (freq >= freqIndicator[3]) {
                score = scoreIndicator[3];
            } else if (freq >= freqIndicator[4]) {
                score = scoreIndicator[4];
            } else if (freq >= freqIndicator[5]) {
                score = scoreIndicator[5];
            } else if (freq >= freqIndicator[6]) {
                score = scoreIndicator[6];
            } else if (freq >= freqIndicator[7]) {
                score = scoreIndicator[7];
            } else if (freq >= freqIndicator[8]) {
                score = scoreIndicator[8];
            } else {
                score = 0;
            }
        } else {
            score = 0;
        }

        return score;
    }

    /**
     * Scores device age in months. Eight years or more scores 1, [48, 96) scores 5, and zero or
     * negative scores 0. Under 48 months the score is 10 minus 0.1 per month, truncated and capped
     * at 9.
     */
    private int computeUseTime() {
        int score = 0;
        final int intervalIndicator[] = new int[]{
                96,  // 8 years
                48,  // 4 years
        };
        final int useTimeScoreIndicator[] = new int[]{
                9,  // upper bound for less than 4 years
                5,  // [4, 8) years
                1,  // 8 years and more
        };

        final int useMonths = evaluator.deviceInfo.useTimeAsMonth;

        if (useMonths != DeviceEvaluator.Status.UN_KNOW.code) {
            if (useMonths <= 0) {
                score = 0;
            } else {
                if(useMonths >= intervalIndicator[0]){
                    score = useTimeScoreIndicator[2];
                }else if(useMonths >= intervalIndicator[1]){
                    score = useTimeScoreIndicator[1];
                }else{
                    // loses 0.1 point per month of use
                    final float result = 10.0f - useMonths * 0.1f;
                    // Only the first nine months give a result above 9 and are capped. For
                    // example, 5 months gives 9.5, which becomes 9, and 24 months gives 7.6, which
                    // becomes 7; at 47 months the result is 5, matching the [48, 96) band.
                    if(result <= 9){
                        score = (int) result;
                    }else {
                        score = useTimeScoreIndicator[0];
                    }
                }
            }
        }else {
            score = 0;
        }

        return score;
    }

    /**
     * Each completed pass recomputes every sub-score from deviceInfo and overwrites score and
     * level.
     */
    @Override
    public void run() {
        final APM apm = APM.instance;
        // If the collector is not ready, the task hands itself back to the APM executor with a
        // 1000 ms delay and returns, so nothing is read or scored on this pass.
        if (!apm.deviceInfoCollector().isReady()) {
            apm.executor().executeDelay(this, 1000L);
            return;
        }

        // 1. cpuCount
        if (evaluator.deviceInfo.cpuCount == DeviceEvaluator.Status.UN_INIT.code) {
            // Facts are fetched only while they still hold UN_INIT, so a later run reuses whatever
            // deviceInfo already holds, including UN_KNOW results.
            evaluator.deviceInfo.cpuCount = apm.deviceInfoCollector().cpuCount();
        }
        final int cpuCountScore = computeCpuCount();

        // 2. osVer
        if (evaluator.deviceInfo.osVer == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.osVer = apm.deviceInfoCollector().osVersion();
        }
        final int osVerScore = computeOSVer();

        // 3. totalMemory
        if (evaluator.deviceInfo.totalMemory == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.totalMemory = apm.deviceInfoCollector().totalMemory();
        }
        final int totalMemoryScore = computeTotalMemory();

        // 4. memoryClass
        if (evaluator.deviceInfo.memoryClass == DeviceEvaluator.Status.UN_INIT.code ||
                evaluator.deviceInfo.largeMemoryClass == DeviceEvaluator.Status.UN_INIT.code) {
            // Both limits are fetched again if either is uninitialized. A null array marks both as
            // UN_KNOW, so computeMemoryClass scores 0; otherwise index 0 is the normal class and
            // index 1 the large class.
            final int[] limit = apm.deviceInfoCollector().memoryLimit();
            if (limit == null) {
                evaluator.deviceInfo.memoryClass = evaluator.deviceInfo.largeMemoryClass = DeviceEvaluator.Status.UN_KNOW.code;
            } else {
                evaluator.deviceInfo.memoryClass = limit[0];
                evaluator.deviceInfo.largeMemoryClass = limit[1];
            }
        }
        final int memClassScore = computeMemoryClass();

        // 5. screen
        if (evaluator.deviceInfo.screenWidth == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.screenWidth = apm.deviceInfoCollector().screenWidth();
        }
        if (evaluator.deviceInfo.screenHeight == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.screenHeight = apm.deviceInfoCollector().screenHeight();
        }
        if (evaluator.deviceInfo.screenDensity == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.screenDensity = apm.deviceInfoCollector().screenDensity();
        }
        final int screenScore = computeScreen();

        // 6. storage
        if (evaluator.deviceInfo.innerSize == DeviceEvaluator.Status.UN_INIT.code ||
                evaluator.deviceInfo.innerFree == DeviceEvaluator.Status.UN_INIT.code) {
            // Index 0 is the total size and index 1 the free amount; both are replaced together
            // when either is uninitialized.
            final int[] storage = apm.deviceInfoCollector().storageInfo();
            evaluator.deviceInfo.innerSize = storage[0];
            evaluator.deviceInfo.innerFree = storage[1];
        }
        final int storageScore = computeStorage();
        // 7. CPU arch
        final int abiScore = computeCPUArch();
        // 8. CPU_MAX_FREQ
        if (evaluator.deviceInfo.cpuMaxFreq == DeviceEvaluator.Status.UN_INIT.code) {
            // The max-frequency lookup takes cpuCount, which step 1 has already filled, so this
            // step must stay after it.
            evaluator.deviceInfo.cpuMaxFreq = apm.deviceInfoCollector().cpuMaxFreq(evaluator.deviceInfo.cpuCount);
        }
        final int freqScore = computeCPUFreq();
        // 9. USE_TIME
        if (evaluator.deviceInfo.useTimeAsMonth == DeviceEvaluator.Status.UN_INIT.code) {
            evaluator.deviceInfo.useTimeAsMonth = apm.deviceInfoCollector().useTimeAsMonth();
        }
        final int timeScore = computeUseTime();

        // total
        final float total = Math.round(cpuCountScore * 1.5f + freqScore * 2.0f + abiScore * 1.5f + osVerScore * 2.0f + totalMemoryScore * 2.0f
                + memClassScore * 0.5f + screenScore * 0.1f + storageScore * 0.2f + timeScore * 0.2f);
        // The nine weights add up to 10, so sub-scores of at most 10 give at most 100. Math.round
        // yields an int, which is held as a float and cast back. For example, cpu 8, freq 8, abi
        // 10, os 9, memory 9, memClass 5, screen 7, storage 6 and time 9 give 12 + 16 + 15 + 18 +
        // 18 + 2.5 + 0.7 + 1.2 + 1.8 = 85.2, stored as 85.
        evaluator.score = (int) total;
        if (evaluator.score > 100) {
            evaluator.score = 100;
        }

        // Level bands are lower-inclusive: 95-100 is ultra high, 89-94 high, 60-88 middle, 40-59
        // low and 0-39 ultra low, so the example score of 85 is middle. A negative score matches
        // no band and leaves level unchanged.
        if (evaluator.score >= 95) {
            evaluator.level = DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_ULTRA_HIGH.code;
        } else if (evaluator.score >= 89) {
            evaluator.level = DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_HIGH.code;
        } else if (evaluator.score >= 60) {
            evaluator.level = DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_MIDDLE.code;
        } else if (evaluator.score >= 40) {
            evaluator.level = DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_LOW.code;
        } else if (evaluator.score >= 0) {
            evaluator.level = DeviceEvaluator.DeviceLevel.DEVICE_LEVEL_ULTRA_LOW.code;
        }

        // Only a non-negative score or level is persisted under these keys, so a negative value
        // never overwrites a stored one.
        if (evaluator.score >= 0) {
            PrefUtils.putInt("ykapm_local_device_score", evaluator.score);
        }
        if (evaluator.level >= 0) {
            PrefUtils.putInt("ykapm_local_device_level", evaluator.level);
        }

        // notify
        DeviceEvaluator.instance.notifyEvaluator(DeviceEvaluator.Status.LOCAL, evaluator.level, null);

        // In debug mode, after the notification, the whole evaluator state is logged at error
        // level under the ykApm tag and the collector's memoryInfo is called.
        if(apm.isDebug()){
            Log.e("ykApm", "local evaluator: \n" + evaluator.toString());
            apm.deviceInfoCollector().memoryInfo();
        }
    }
}
