/*
 * Default device probe that APM uses when no collector is bound. It reads CPU architecture, core
 * count and peak clock, storage, memory, per-app heap limits, screen metrics, OS level and an age
 * estimate. Values come from Build fields, sysfs and procfs files, StatFs, ActivityManager and the
 * app's own APK entries. Several readings fall back to DeviceEvaluator.Status.UN_KNOW.code on
 * failure. memoryLimit and the screen methods dereference APM.instance.getApplication(), so
 * APM.init must run first.
 */
package com.youku.arch.apm.core.evaluator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.youku.arch.apm.core.APM;
import com.youku.arch.apm.utils.AbiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DefaultDeviceInfoCollector implements DeviceInfoCollector {

  /**
   * 获取系统 Abi类型
   *
   * @return {@link DeviceEvaluator.AbiType#ABI_32} 32位 , {@link
   * DeviceEvaluator.AbiType#ABI_64} 64位
   */
  @Override
  public DeviceEvaluator.AbiType cpuArch() {

    // Two device checks force ABI_32 before APK-based detection is used: a vivo build on Android
    // 5.1 or 5.1.1 with no 64-bit library path, or a Xiaomi device whose ABI starts with x86.
    final boolean isMaybeVivo32Bit = maybeVivo32Bit();

    if (isMaybeVivo32Bit || isXiaomiX86()) {
      return DeviceEvaluator.AbiType.ABI_32;
    } else {
      return getSystemMaybeAbi();
    }
  }

  /**
   * True when BOARD is non-empty, the brand contains "xiaomi" in any letter case, and
   * AbiUtils.getAbi() starts with "x86".
   */
  private boolean isXiaomiX86() {
    boolean isPrextugal = !TextUtils.isEmpty(Build.BOARD)
        && Build.BRAND.toLowerCase().contains("xiaomi");

    if (isPrextugal) {
      String maybeAbi = AbiUtils.getAbi();
      if (maybeAbi.startsWith("x86")) {
        return true;
      }
    }

    return false;
  }

  /**
   * Only vivo on release "5.1" or "5.1.1" is tested. Any ':'-separated entry of java.library.path
   * that contains "64" means 64-bit: "/system/lib64:/vendor/lib64" returns false, while
   * "/system/lib:/vendor/lib" or an empty path returns true.
   */
  private boolean maybeVivo32Bit() {
    if ("vivo".equalsIgnoreCase(Build.BRAND)) {
      final String version = Build.VERSION.RELEASE;
      if (version.equals("5.1.1") || version.equals("5.1")) {
        String libraryPath = System.getProperty("java.library.path");
        if (!TextUtils.isEmpty(libraryPath)) {
          String[] libraryPaths = libraryPath.split(":");
          for (String path : libraryPaths) {
            if (!TextUtils.isEmpty(path) && path.contains("64")) {
              return false;
            }
          }
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Starts at ABI_64 and keeps it when the Application is null or the APKs show no deciding lib
   * directory.
   */
  private DeviceEvaluator.AbiType getSystemMaybeAbi() {

    DeviceEvaluator.AbiType abiType = DeviceEvaluator.AbiType.ABI_64;
    Context context = APM.instance.getApplication();
    if (context != null) {

      ApplicationInfo applicationInfo = context.getApplicationInfo();
      // 1. 定位 apk 路径
      HashSet<String> apkList = new HashSet<>();

      if (applicationInfo.sourceDir != null) {
        apkList.add(applicationInfo.sourceDir);
      }

      if (applicationInfo.splitSourceDirs != null) {
        apkList.addAll(Arrays.asList(applicationInfo.splitSourceDirs));
      }

      // 2. 直接从 apk 文件中获取可能的 abi 信息
      HashSet<String> supportedAbis = new HashSet<>();

      for (String apk : apkList) {
        // An APK that cannot be opened or read is skipped silently, keeping the ABIs found in the
        // other APKs.
        try (ZipFile zipfile = new ZipFile(apk)) {
          Enumeration<? extends ZipEntry> entries = zipfile.entries();

          while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            String name = zipEntry.getName();

            File file = new File(name);
            File parentFile = file.getParentFile();
            // Only entries nested under lib/ count: "lib/arm64-v8a/libfoo.so" has the parent
            // "lib/arm64-v8a" and adds "arm64-v8a", while "lib/x.so" has the parent "lib" and is
            // ignored.
            if (parentFile != null && parentFile.getPath().startsWith("lib/")) {
              supportedAbis.add(parentFile.getName());
            }
          }
        } catch (Exception ignore) {
        }
      }

      // 3. 结合当前 abi 与 apk 中的 lib 目录判断是否支持 64 位
      String maybeAbi = AbiUtils.getAbi();
      // If the APK ships the device's current ABI, that ABI decides: arm64* gives ABI_64, other
      // arm* gives ABI_32, and anything else, such as x86, keeps the default. Otherwise arm64-v8a
      // wins over armeabi-v7a, and with neither the default stays.
      if (supportedAbis.contains(maybeAbi)) {
        if (maybeAbi.startsWith("arm64")) {
          abiType = DeviceEvaluator.AbiType.ABI_64;
        } else if (maybeAbi.startsWith("arm")) {
          abiType = DeviceEvaluator.AbiType.ABI_32;
        }
      } else if (supportedAbis.contains("arm64-v8a")) {
        abiType = DeviceEvaluator.AbiType.ABI_64;
      } else if (supportedAbis.contains("armeabi-v7a")) {
        abiType = DeviceEvaluator.AbiType.ABI_32;
      }
    }

    if (abiType != DeviceEvaluator.AbiType.ABI_32) {
      return DeviceEvaluator.AbiType.ABI_64;
    }

    return DeviceEvaluator.AbiType.ABI_32;
  }

  /**
   * sysfs gives each core's maximum in kHz, and dividing by 1,000,000 gives GHz. The largest value
   * read is kept: 1804800 and 2841600 yield about 2.84. If no file can be read, the unknown code
   * is returned.
   */
  @Override
  public float cpuMaxFreq(int coreCount) {
    float result = DeviceEvaluator.Status.UN_KNOW.code;

    // Probes cores cpu0 to cpu(coreCount-1). A missing file is skipped, but any exception stops the loop
    // and keeps the best value so far.
    for (int j = 0; j < coreCount; ++j) {
      try {
        String path = "/sys/devices/system/cpu/cpu" + j + "/cpufreq/cpuinfo_max_freq";
        File freqFile = new File(path);
        if (freqFile.exists()) {
          FileReader fr = new FileReader(freqFile);
          BufferedReader br = new BufferedReader(fr);
          String line = br.readLine();
          fr.close();
          if (line != null) {
            // A non-numeric line throws, which ends the probe through the catch below.
            float clock = Long.parseLong(line) * 1f / (1000 * 1000);
            if (result < clock) {
              result = clock;
            }
          }
        }
      } catch (Throwable e) {
        break;
      }
    }
    return result;
  }

  @Override
  public int cpuCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  /**
   * 存储信息，第一个存总大小，第二个存可用大小
   */
  @Override
  public int[] storageInfo() {
    // Sizes are whole GiB of the data partition, truncated: 4096-byte blocks times 15,000,000 is
    // 61,440,000,000 bytes, about 57.2, so 57. If any count is zero, including a full disk with no
    // available blocks, both entries are the unknown code.
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());

    long blockSize = stat.getBlockSizeLong();
    long totalBlocks = stat.getBlockCountLong();
    long availableBlocks = stat.getAvailableBlocksLong();

    if (blockSize > 0 && totalBlocks > 0 && availableBlocks > 0) {
      int total = (int) (blockSize * totalBlocks / 1024 / 1024 / 1024);
      int free = (int) (blockSize * availableBlocks / 1024 / 1024 / 1024);
      return new int[]{total, free};
    }

    return new int[]{DeviceEvaluator.Status.UN_KNOW.code, DeviceEvaluator.Status.UN_KNOW.code};
  }

  /**
   * 内存信息，第一个存总大小，第二个存已用大小
   */
  @Override
  public long[] memoryInfo() {
    // Holds total and used MB; both stay at the unknown code unless all four meminfo fields were
    // read.
    long[] usingMem = new long[]{DeviceEvaluator.Status.UN_KNOW.code,
        DeviceEvaluator.Status.UN_KNOW.code};
    long[] readMem = new long[]{DeviceEvaluator.Status.UN_KNOW.code,
        DeviceEvaluator.Status.UN_KNOW.code, DeviceEvaluator.Status.UN_KNOW.code,
        DeviceEvaluator.Status.UN_KNOW.code};
    try {
      // Process.readProcLines is reached through reflection; any failure is printed and leaves
      // readMem at the unknown code.
      Class<?> processClazz = Class.forName("android.os.Process");
      Method readProcLines = processClazz.getMethod("readProcLines", String.class, String[].class,
          long[].class);
      // Fills readMem in the order of the four labels, in kB as /proc/meminfo reports them.
      readProcLines.invoke(null, "/proc/meminfo",
          new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"}, readMem);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    //MB
    if (readMem[0] != DeviceEvaluator.Status.UN_KNOW.code
        && readMem[1] != DeviceEvaluator.Status.UN_KNOW.code && readMem[2] != DeviceEvaluator.Status.UN_KNOW.code
        && readMem[3] != DeviceEvaluator.Status.UN_KNOW.code) {
      usingMem[0] = readMem[0] / 1024;
      // Used means total minus free, buffers and cache. 4,000,000 kB total, with 500,000 free,
      // 100,000 buffers and 1,400,000 cached, gives 2,000,000 / 1024 = 1953 MB used, and the total
      // becomes 3906 MB.
      usingMem[1] = (readMem[0] - (readMem[1] + readMem[2] + readMem[3])) / 1024;
    }
    if (APM.instance.isDebug()) {
      Log.e(APM.TAG, "memoryInfo: " + Arrays.toString(usingMem));
    }
    return usingMem;
  }

  /**
   * Rereads /proc/meminfo on every call and keeps only the total in MB.
   */
  @Override
  public long totalMemory() {
    return memoryInfo()[0];
  }

  /**
   * Returns the standard and large heap classes in MB, or null when either one is not positive.
   */
  @Override
  public int[] memoryLimit() {
    Context context = APM.instance.getApplication();

    ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    int memoryClass = myAM.getMemoryClass(),
        largeMemoryClass = myAM.getLargeMemoryClass();
    if (memoryClass > 0 && largeMemoryClass > 0) {
      return new int[]{memoryClass, largeMemoryClass};
    }
    return null;
  }

  @Override
  public float screenDensity() {
    DisplayMetrics dm = APM.instance.getApplication().getResources()
        .getDisplayMetrics();
    return dm.density;
  }

  @Override
  public int screenWidth() {
    return APM.instance.getApplication().getResources()
        .getDisplayMetrics().widthPixels;
  }

  @Override
  public int screenHeight() {
    return APM.instance.getApplication().getResources()
        .getDisplayMetrics().heightPixels;
  }

  @Override
  public int osVersion() {
    return Build.VERSION.SDK_INT;
  }

  /**
   * Reports ready unconditionally, because every reading here is taken synchronously when called.
   */
  @Override
  public boolean isReady() {
    return true;
  }

  /**
   * Estimates device age from the last-modified time of /sdcard/Android/ in 30-day months,
   * truncated, so 95 days gives 3. The L suffix keeps the 2,592,000,000 ms divisor out of int
   * overflow. Math.abs turns a future timestamp into a positive gap, and a missing directory or
   * any error yields 0.
   */
  @Override
  public int useTimeAsMonth() {

    int months = 0;
    try {
      File file = new File("/sdcard/Android/");
      if (file.exists()) {
        long time = file.lastModified();
        months = (int) (Math.abs(System.currentTimeMillis() - time) / (30 * 24 * 60 * 60 * 1000L));
      }
    } catch (Throwable t) {

    }

    return months;
  }
}
