/*
 * Decides whether an error report is sampled, using per-key rates read from adapter.config in the
 * app's private tombstone/adapter directory. loadConfig finds the file through getConfigDir, which
 * needs the context field set first, and caches a non-empty result for cacheDuration. The shared
 * configBuilder turns that text into a map, and shouldSample or shouldSampleDefault compare a
 * random draw with the configured or default rate. All fields are public and mutable on the one
 * shared instance.
 */
package com.alibaba.motu.crashreportadapter;

import util.StringUtils2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

/*
  AdapterConfig说明：
  从应用私有目录 tombstone/adapter/adapter.config 读取采样配置，读取结果缓存60秒。
  格式：key^采样值&key^采样值...
  采样值与 [0, 10000) 的随机数比较；采样值为0表示不上报；未配置的key按1000采样。
 */

public class AdapterConfig {

    public final static AdapterConfig instance = new AdapterConfig();
    public OutputStream outputStream= null;
    public Context context = null;
    public AdapterConfigBuilder configBuilder = new AdapterConfigBuilder();
    public Long loadTime=null;
    public Long lastLoadTime = null;
    public String configCache=null;
    public Long cacheDuration = 60*1000L;
    public Integer sampleMin = 0;
    public Integer sampleMax = 10000;

    public final String loadConfig(){
        String configStr=null;
        // Only a successful, non-empty read sets lastLoadTime, so a missing or empty file is read
        // again on every call instead of being cached.
        if(lastLoadTime!=null){
            if((System.currentTimeMillis()-lastLoadTime)<cacheDuration){
                return  configCache;
            }
        }
        String configDir = getConfigDir(this.context);
        String strFile = StringUtils2.concat(StringUtils2.builderOf(configDir), File.separator, "adapter.config");
        File file = new File(strFile);
        if(file!=null && file.exists()){
            BufferedReader reader = null;
            try {
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so a config split across several lines
                    // reads as one continuous string.
                    sb.append(line);
                }
                configStr=sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (reader!=null){
                    try{
                        reader.close();
                    }catch (Exception e1){

                    }
                }
            }
            if(configStr!=null && configStr.length()>0){
                lastLoadTime = System.currentTimeMillis();
                configCache=configStr;
                return configStr;
            }
        }
        return  null;
    }

    public final Integer nextRandomValue(){
        Random r = new Random();
        // nextInt(10000) yields 0..9999; taking it modulo 10001 leaves it unchanged and sampleMin
        // adds 0, so results span 0..9999.
        int result = r.nextInt(sampleMax) % (sampleMax - sampleMin + 1);
        return sampleMin+result;
    }
    public final Boolean shouldSampleDefault(){
        int value = nextRandomValue();
        // Draws 1..1000 pass, which is 1000 of 10000 values, about a 10% rate; a draw of 0 never
        // passes.
        if(value>0 && value<=1000){
            return true;
        }
        return false;
    }
    public final String getConfigDir(Context context){
        File dir = context.getDir("tombstone", Context.MODE_PRIVATE);
        String absolutePath = dir.getAbsolutePath();
        String pathDir = StringUtils2.concat(StringUtils2.builderOf(absolutePath), File.separator, "adapter");
        File adapterDir = new File(pathDir);
        // Creates only the last directory level; getDir has already made the tombstone directory.
        if(adapterDir.exists()!=true){
            adapterDir.mkdir();
        }
        return pathDir;
    }
    public final Boolean shouldSample(Map<String,Integer> configItems,String reportKey){
        int value = nextRandomValue();
        Integer configValue=configItems.get(reportKey);
        if(configValue!=null){
            // A rate of 500 passes draws 1..500, about 5%; 0 disables the key, and a rate of 10000
            // or more passes every draw except 0.
            if(configValue.equals(0)){
                return false;
            }else if(value>0 && value<=configValue){
                return true;
            }else {
                return false;
            }
        }else{
            return shouldSampleDefault();
        }
    }
}
