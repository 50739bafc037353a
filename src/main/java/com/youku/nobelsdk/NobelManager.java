/*
 * Tags user-tracking arguments with the A/B experiments that apply to a page position, keyed by
 * the first two spm segments. Two stores feed this: serverExpMap, merged in from JSON by
 * updateServerMap, and clientExpMap, rebuilt by applyExpInfos from '|'-separated config entries
 * that arrive through NobelConfigListener or, at init, through Task from the string stored under
 * NobelManager_localData. updateClientMap sorts those entries. Entries carrying a rule ID go to an
 * Mtop request, and its MyMtopListener keeps them only if they pass a per-device bucket check. The
 * result is applied only when its configVersion is larger than the last one applied. addUtparam
 * and addUtparamCnt read both stores and write the matched tags, '#'-joined, into the yk_abtest
 * key of utparam or utparam-cnt. init must run first: until the static initialized flag is set,
 * the update and tagging methods return without doing anything.
 */
package com.youku.nobelsdk;

import text.StringUtils2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import app.utils.DigestCacheKeyUpdater;

import com.alibaba.android.onescheduler.CallableCallback;
import com.alibaba.android.onescheduler.OneScheduler;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.task.OneCommonTaskImpl;
import com.alibaba.android.onescheduler.task.OneTaskBuilderImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfigImpl;
import com.tencent.mmkv.MMKV;
import com.ut.device.UTDevice;
import com.youku.nobelsdk.Utils.LogUtil;
import com.youku.nobelsdk.Utils.Utils;
import com.youku.nobelsdk.http.MtopRuleRequest;
import com.youku.nobelsdk.inteceptor.NobelNetworkInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NobelManager implements INobelManager {
    /**
     * 单例
     */
    public static volatile NobelManager instance;
    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static NobelManager getInstance() {
        if (instance == null) {
            synchronized (NobelManager.class) {
                if (instance == null)
                    instance = new NobelManager();
            }
        }
        return instance;
    }



    /**
     * 是否已初始化
     */
    public static boolean initialized;

    public Context appContext;//全局context
    public String configGroup;//orange 名称
    public INobelTools nobelTools;//提供工具类给SDK使用

    //缓存的utdid
    public String cachedUtdid;
    //记录最后一次收到的配置版本号
    public long lastConfigVersion = -1;
    //用于记录server端配置。结构为：{spmAB: {type: {tag: spmCD}}}
    public Map<String, Map<String, Map<String, String>>> serverExpMap = new ConcurrentHashMap<>(10);
    //用于记录client端实验
    public Map<String, Map<String, Map<String, String>>> clientExpMap = new ConcurrentHashMap<>(10);
    //用于记录一些本地tag的hit结果 format {tag:spmCD}
    public Map<String, String> hitResults = new ConcurrentHashMap<>(10);

    //type=0的实验会用到，记录每个cd对应的值
    public Map<String, String> spmValues = new ConcurrentHashMap<String, String>(20);

    /**
     * Set only by the init task's callback to the map Task returned; NobelConfigListener compares
     * its configVersion against each incoming one.
     */
    public Map<String, String> remoteConfig;//本地缓存的配置


    /**
     * Argument keys a caller may pass to pick tags: the digit after nobelKey names the experiment
     * type looked up in the {type: {tag: spmCD}} layer, e.g. nobelKey3 selects type "3".
     */
    public static String[] nobelKeys = {"nobelKey1", "nobelKey2", "nobelKey3", "nobelKey4", "nobelKey5", "nobelKey6"};

    //将usertrack标识放入utparam中
    @Override
    public Map<String, String> addUtparam(Map<String, String> args) {
        // Before init the maps hold nothing usable, so args is returned exactly as given, even
        // when null.
        if(!initialized) {
            return args;
        }

        if(null == args) {
            args = new HashMap<String, String>(16);
        }
        //1. 取出spmAB
        String spm = args.get("spmAB");
        // Fallback to spm: only its first two dot segments are kept, e.g. "a17.b22.c3.d4" gives
        // "a17.b22". A single segment or an empty value leaves nothing to match, and args is
        // returned.
        if(TextUtils.isEmpty(spm)) {
            spm = args.get("spm");
            if(!TextUtils.isEmpty(spm)) {
                ArrayList<String> spmSplit = (ArrayList<String>) Utils.split(spm, ".");
                if(spmSplit.size() > 1) {
                    spm = spmSplit.get(0) + "." + spmSplit.get(1);
                } else {
                    spm = "";
                }
            }
            if (TextUtils.isEmpty(spm)) return args;
        }
        // spmAB is an input-only hint, removed so it does not travel on with the tracking args;
        // this happens even when no experiment matches below.
        args.remove("spmAB");
        // Keeps only the text before the first '/', e.g. "a17.b22/x-x" becomes "a17.b22".
        if(spm.indexOf("/") != -1) {//spm-url:xxxxx/x-x-x-x形式
            spm = spm.substring(0, spm.indexOf("/"));
        }

        // Each nobelKey present in args is removed whether or not its value is empty; only
        // non-empty values are kept for the tag lookup. This runs before the early return below,
        // so these keys are dropped even when the spm has no experiments.
        ConcurrentHashMap<String, String> nobelKeyMap = new ConcurrentHashMap<String, String>(nobelKeys.length);
        for(int i=0;i<nobelKeys.length;i++) {
            String nobelKey = nobelKeys[i];
            if(!TextUtils.isEmpty(nobelKey) && args.containsKey(nobelKey)) {
                if(!TextUtils.isEmpty(args.get(nobelKey))) {
                    nobelKeyMap.put(nobelKey, args.get(nobelKey));
                }
                args.remove(nobelKey);
            }
        }

        //判断SDK中有没有的spm对应的位点
        if( !(serverExpMap.containsKey(spm) || clientExpMap.containsKey(spm)) ) {
            return args;
        }

        StringBuilder sb = new StringBuilder();
        boolean hasUtparam = args.containsKey("utparam");
        JSONObject utparam = null;
        if(hasUtparam) {
            String utMessage = args.get("utparam");

            if(TextUtils.isEmpty(utMessage)) {
                utparam = new JSONObject();
            } else {
               // Unparseable utparam text is replaced by an empty object, so if utparam is written
               // back below it holds only yk_abtest.
               try {
                   utparam = new JSONObject(utMessage);
               } catch (Exception e) {
                   String localizedMessage = e.getLocalizedMessage();
                   if(LogUtil.enabled) Log.e("NobelSDK", localizedMessage);
                   utparam = new JSONObject();
               }
            }
            // An existing yk_abtest is taken out of utparam and its '|' separators turned into
            // '#', e.g. "101|202" seeds the builder with "101#202#", so old and new tags end up in
            // one list.
            String ykValue = utparam.optString("yk_abtest");
            if(!TextUtils.isEmpty(ykValue)) {
                String newValue = ykValue.replace("|", "#");
                sb.append(newValue);
                sb.append("#");
                utparam.remove("yk_abtest");
            }
        }

        //1.1 遍历判断spm对应的位点是否被命中 格式: 101032204#101235618#
        if(serverExpMap.containsKey(spm)) {
            // Server tags go in before client tags; a client tag already present is skipped inside
            // appendAbTests.
            Map<String, Map<String, String>> serverSpmValues = serverExpMap.get(spm);//第二层{"0":{CD:0}}
            appendAbTests(sb, serverSpmValues, nobelKeyMap);
        }

        if(clientExpMap.containsKey(spm)) {
            Map<String, Map<String,String>> clientSpmValues = clientExpMap.get(spm);
            appendAbTests(sb, clientSpmValues, nobelKeyMap);
        }

        String result = sb.toString();
        // Every appended item ends with '#', so any non-empty builder ends that way and the
        // trailing separator is trimmed through DigestCacheKeyUpdater. An empty builder gives
        // null, and the caller's utparam string is left untouched.
        if(result.endsWith("#") && result.length() > 1) {
            result = DigestCacheKeyUpdater.substringToLengthMinus(result, 1, 0);
        } else {
            result = null;
        }

        //使用新的值重新填充
        if(!TextUtils.isEmpty(result)) {
            try {
                // A new JSONObject is created when args had no utparam key, so utparam is only
                // added when there is a tag to carry.
                if(null == utparam) {
                    utparam = new JSONObject();
                }
                utparam.put("yk_abtest", result);
                args.put("utparam", utparam.toString());
            } catch (Exception e) {
                String localizedMessage = e.getLocalizedMessage();
                if(LogUtil.enabled) Log.e("NobelSDK", localizedMessage);
            }
        }

        if(args.size() > 0) {
            if(LogUtil.enabled) args.toString();
        }

        return args;
    }

    /**
     * 拼接命中的实验标识
     * @param nobelKeyMap 业务传入的nobelKey取值
     */
    public final StringBuilder appendAbTests(StringBuilder sb, Map<String, Map<String, String>> values, Map<String, String> nobelKeyMap) {
        // Type "0" tags are always added; their keys are the "cd:value" strings kept by
        // putSpmEntry. Other types are added only when the caller named them: with nobelKey2 =
        // "t1", the value under type "2", tag "t1" is appended. Items for which
        // Utils.isQuoted(current text, item, "#") holds are skipped. sb is changed in place and
        // also returned.
        if(values.containsKey("0")) {
            Map<String, String> typeZeroLayer = values.get("0");
            Set<String> keySet = typeZeroLayer.keySet();
            for(String item : keySet) {
                if(!TextUtils.isEmpty(item)) {
                    if(Utils.isQuoted(sb.toString(), item, "#")) {
                        continue;
                    }

                    sb.append(item);
                    sb.append("#");
                }
            }
        }
        for(Map.Entry<String, String> nobelKeyEntry : nobelKeyMap.entrySet()) {
            String type = nobelKeyEntry.getKey().replace("nobelKey", "");
            if(!values.containsKey(type)) continue;

            Map<String, String> inner = values.get(type);
            if(inner.containsKey(nobelKeyEntry.getValue())) {
                String innerValue = inner.get(nobelKeyEntry.getValue());

                if(!TextUtils.isEmpty(innerValue)) {
                    if(Utils.isQuoted(sb.toString(), innerValue, "#")) {
                        continue;
                    }

                    sb.append(innerValue);
                    sb.append("#");
                }
            }
        }
        return sb;
    }

    /**
     * Unlike addUtparam, every tag of every type for the spm-cnt position is appended, and the
     * result is a new map rather than args itself. args comes back unchanged before init, when it
     * is null or empty, or when spm-cnt is missing.
     */
    @Override
    public Map<String, String> addUtparamCnt(Map<String, String> args) {
        if (!initialized) return args;
        if(null == args || args.size() == 0) return args;
        //1.取出spm-cnt
        String spm = args.get("spm-cnt");
        if(TextUtils.isEmpty(spm)) return args;
        if(spm.indexOf("/") != -1) {//spm-url:xxxxx/x-x-x-x形式
            spm = spm.substring(0, spm.indexOf("/"));
        }


        //2.取出utparam-cnt
        ConcurrentHashMap<String, String> argsCopy = new ConcurrentHashMap<String, String>(args.size());

        // Null values become "" because a ConcurrentHashMap rejects null values; this copy is what
        // the method returns.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            String value = entry.getValue();
            value = value == null ? "" : value;
            argsCopy.put(entry.getKey(), value);
        }

        String utparamCnt = argsCopy.get("utparam-cnt");
        try {
            JSONObject data = null;
            if(TextUtils.isEmpty(utparamCnt)) {
                data = new JSONObject();
            } else {
                try {
                    data = new JSONObject(utparamCnt);
                } catch (Exception e) {
                    if(LogUtil.enabled) e.printStackTrace();
                    data = new JSONObject();
                }
            }
            // Even for a spm with no experiments, utparam-cnt is rewritten: an existing "1|2"
            // comes back as "1#2".
            String ykValue = data.optString("yk_abtest");
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(ykValue)) {
                String newValue = ykValue.replace("|", "#");
                sb.append(newValue);
                sb.append("#");
            }

            //1.1 遍历判断spm对应的位点是否被命中 格式: 101032204#101235618#

            if( serverExpMap.containsKey(spm)) {
                Map<String, Map<String, String>> inner = serverExpMap.get(spm);//{"0":{CD:0}}
                appendAllTests(inner, sb);
            }

            if(clientExpMap.containsKey(spm)) {
                Map<String, Map<String, String>> inner = clientExpMap.get(spm);//{"0":{CD:0}}
                appendAllTests(inner, sb);
            }

            String result = sb.toString();
            if(result.endsWith("#") && result.length() > 1) {
                result = result.substring(0, result.length() - 1);
            } else {
                result = null;
            }
            // With no tags, result is null, and org.json's put with a null value removes
            // yk_abtest. utparam-cnt then holds the rest of the original object, or "{}" when
            // there was none.
            data.put("yk_abtest", result);

            argsCopy.put("utparam-cnt", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return argsCopy;
    }

    /**
     * 结构 inner : {type: {tag: spmCD}}
     */
    public final void appendAllTests(Map<String, Map<String, String>> inner, StringBuilder sb) {
        // For type "0" the keys are the tags ("cd:value" strings); for other types the values are
        // the spmCD strings and the keys are ignored. Empty strings and items that Utils.isQuoted
        // reports against the builder with "#" are skipped; each appended item ends with '#'.
        Set<Map.Entry<String, Map<String, String>>> entries = inner.entrySet();
        for(Map.Entry<String, Map<String, String>> entry : entries) {
            String type = entry.getKey();
            Map<String, String> layer = inner.get(type);
            if("0".equalsIgnoreCase(type)) {
                Set<String> keySet = layer.keySet();
                for(String sub : keySet) {
                    if(!TextUtils.isEmpty(sub)) {

                        if(!Utils.isQuoted(sb.toString(), sub, "#")) {
                            sb.append(sub);
                            sb.append("#");
                        }
                    }
                }
            } else {
                Collection<String> spmCds = layer.values();
                for(String spmCd : spmCds) {
                    if(!TextUtils.isEmpty(spmCd)) {

                        if(!Utils.isQuoted(sb.toString(), spmCd, "#")) {
                            sb.append(spmCd);
                            sb.append("#");
                        }
                    }
                }
            }
        }
    }


    /**
     * 返回本地tag的命中结果
     */
    @Override
    public String hitAB(String expId) {
        // Returns null when the experiment has no recorded hit.
        return hitResults.get(expId);
    }

    /**
     * Must run before the other methods: it keeps the application context, turns LogUtil on only
     * for debuggable builds, and falls back to NobelNetworkInterceptor when no interceptor is
     * given.
     */
    @Override
    public void init(Context context, String configGroup, Interceptor interceptor) {
        this.appContext = context.getApplicationContext();
        LogUtil.enabled = (appContext.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        this.configGroup = configGroup;
        final Interceptor networkInterceptor = interceptor == null ? new NobelNetworkInterceptor() : interceptor;
        InterceptorManager.a(networkInterceptor);
        OrangeConfigImpl.k.f(new String[]{this.configGroup}, new NobelConfigListener(), false);
        // Set before the task below runs, because Task calls updateClientMap, which does nothing
        // while initialized is false.
        initialized = true;

        OneScheduler.f().a("NobelMananger", 1);
        //在子任务中读取本地缓存的配置
        OneTaskBuilderImpl builder = new OneTaskBuilderImpl();
        builder.c = "parseJson";
        builder.b = "NobelMananger";
        builder.h = false;
        builder.g = TaskType.CPU;
        builder.a = Priority.HIGH;
        builder.e = new Task();
        // The callback stores the task result as remoteConfig, the baseline for the version check
        // in NobelConfigListener.
        builder.f = new CallableCallback() {
                    @Override
                    public void onTaskFinished(Object result) {
                        remoteConfig = (Map<String, String>) result;
                    }
                };
        new OneCommonTaskImpl(builder).run();
    }

    /**
     * Parses the JSON string MMKV returns for the NobelManager_localData key, with "{}" as the
     * fallback argument, and applies it through updateClientMap when it is non-empty.
     * updateClientMap removes configVersion from this same map and puts it back only when it goes
     * on to send a rule request. So the map returned to init's callback carries configVersion only
     * in that case. Any exception is printed and the map is returned as it stands.
     */
    public static class Task implements Callable {
        @Override
        public Object call() throws Exception {
            ConcurrentHashMap<String, String> result = new ConcurrentHashMap<String, String>(20);
            try {
                final String rawJson = MMKV.j().i("NobelManager_localData", "{}");
                result.putAll(JSON.parseObject(rawJson, Map.class));
                if(LogUtil.enabled) result.toString();
                if(result.size() > 0) {
                    NobelManager.getInstance().updateClientMap(result);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }


    @Override
    public void setNobelTools(INobelTools tools) {
        this.nobelTools = tools;
    }

    /**
     * Creates default tools when none were set: utdid from UTDevice, a null Mtop, and empty system
     * info and uid. With these defaults, any config entry that carries a ruleId makes
     * updateClientMap stop before applying anything.
     */
    @Override
    public INobelTools getNobelTools() {
        if(nobelTools == null) {
            nobelTools = new INobelTools() {
                @Override
                public String getUtdid() {
                    return UTDevice.getUtdid(appContext);
                }

                @Override
                public Mtop getMtopInstance() {
                    return null;
                }

                @Override
                public String getSystemInfo() {
                    return "";
                }

                @Override
                public String getUid() {
                    return "";
                }
            };
        }
        return nobelTools;
    }


    /**
     * synchronized, so the version check and rebuild do not interleave across the init task, the
     * config listener and Mtop callbacks. A configVersion that fails to parse counts as 0. Only a
     * strictly larger version goes through: with lastConfigVersion 5, "5" is ignored and "6"
     * rebuilds.
     */
    public final synchronized void applyExpInfos(List<ExpInfo> all, String configVersion) {
        long parsedVersion = 0;
        try{
            parsedVersion = Long.parseLong(configVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The initial -1 lets the first version through, even 0 from an unparsable one; after
        // that, an unparsable version is always rejected.
        if(parsedVersion <= lastConfigVersion) {
            return;
        }
        lastConfigVersion = parsedVersion;
        ConcurrentHashMap<String, Map<String, Map<String, String>>> newClientExpMap = new ConcurrentHashMap<String, Map<String, Map<String, String>>>(10);
        for(ExpInfo expInfo : all) {
            String spmAB = expInfo.spmAB;
            // An empty hash key, which getHashKey returns for every hashType except "1", drops the
            // experiment.
            String hashKey = getHashKey(expInfo);
            if(TextUtils.isEmpty(hashKey)) {
                continue;
            }
            // getCurExpInfo receives hitResults, the map hitAB reads. The tag it returns decides
            // where the experiment goes, and putExpInfo ignores an empty tag.
            String tag = expInfo.getCurExpInfo(hashKey, hitResults);
            // A spmAB such as "a1.b1#a2.b2" registers the same experiment and tag under each
            // position.
            if(spmAB.contains("#")) {//对于多个spm属于同一个purpose的，可以在orange配置一个
                ArrayList<String> spms = (ArrayList<String>) Utils.split(spmAB, "#");
                for(String subSpm : spms) {
                    putExpInfo(newClientExpMap, expInfo, subSpm, tag);
                }
            } else {
                putExpInfo(newClientExpMap, expInfo, spmAB, tag);
            }
        }

        // The new map is built aside and then copied in, so experiments missing from this config
        // disappear from clientExpMap; serverExpMap is left as it was.
        clientExpMap.clear();
        clientExpMap.putAll(newClientExpMap);

        if(LogUtil.enabled) clientExpMap.toString();
    }

    /**
     * The MTOP-nobel-track header carries the server experiments as JSON in the serverExpMap
     * layout, {spmAB: {type: {tag: spmCD}}}. Each spm given replaces its old entry; others stay.
     */
    @Override
    public void updateServerMap(String newServerMap) {
        // Calls before init are ignored. A parse failure is only logged, and a JSON null also
        // leaves the map unchanged.
        if(!initialized || TextUtils.isEmpty(newServerMap)) return;
        try {
            Map<String, Map<String, Map<String, String>>> parsed = JSON.parseObject(newServerMap,
                    new TypeReference<Map<String, Map<String, Map<String, String>>>>() {});
            if(parsed != null) serverExpMap.putAll(parsed);
        } catch (Exception e) {
            LogUtil.LogError("NobelManager", "updateServerMap error!!!\n" + newServerMap);
        }
    }

    /**
     * Each value must split on '|' into at least 11 fields for ExpInfo.parse; otherwise it is
     * logged and skipped. Entries whose expStatus is "1" are kept only when hitWhiteListExp
     * returns a non-empty result. Other entries without a ruleId go straight to the local list,
     * and those with one wait for the rule request. The input map is modified: configVersion is
     * removed from it.
     */
    @Override
    public void updateClientMap(Map<String, String> clientMap) {
        if(!initialized) return;

        if(LogUtil.enabled) Objects.toString(clientMap);
        // Keyed by ruleId, so when two entries share a ruleId only the later one is kept.
        ConcurrentHashMap<String, ExpInfo> apiMap = new ConcurrentHashMap<String, ExpInfo>(clientMap.size());
        List<ExpInfo> local = new ArrayList<>(clientMap.size());
        String configVersion = clientMap.get("configVersion");

        clientMap.remove("configVersion");
        Collection<String> clientValues = clientMap.values();
        for(String rawValue : clientValues) {
            List<String> fields = Utils.split(rawValue, "|");
            if(fields.size() >= 11) {
                ExpInfo expInfo = ExpInfo.parse(fields);

                String hashKey = getHashKey(expInfo);//获取hashKey
                if(TextUtils.isEmpty(hashKey)) {//为空则不处理
                    continue;
                }
                //白名单
                if("1".equalsIgnoreCase(expInfo.expStatus)) {
                    if(!TextUtils.isEmpty(expInfo.hitWhiteListExp(hashKey))) {
                        //命中白名单实验，放入桶中。
                        local.add(expInfo);
                    }

                } else {
                    if(TextUtils.isEmpty(expInfo.ruleId)) {
                        local.add(expInfo);
                    } else {
                        apiMap.put(expInfo.ruleId, expInfo);
                    }
                }

            } else {//属于格式错误
                LogUtil.LogError("NobelManager", "updateClientMap '|' error!!!\n" + rawValue);
                continue;
            }
        }

        // Without rule IDs the local list is applied at once; otherwise nothing is applied until
        // the Mtop request finishes.
        if(apiMap.size() == 0) {
            applyExpInfos(local, configVersion);
        } else {
            // Returning here skips applyExpInfos entirely, so the local experiments of this config
            // are not applied either.
            if(getNobelTools().getMtopInstance() == null) {
                LogUtil.LogError("NobelManager", "mMtop is null");
                return;
            }
            // configVersion is restored in the caller's map before the request is sent.
            clientMap.put("configVersion", configVersion);//重新放进去
            MtopRuleRequest request = new MtopRuleRequest();
            // The key set's toString gives a bracketed list such as "[r1, r2]".
            request.ruleIdList = apiMap.keySet().toString();

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(request.API_NAME);
            mtopRequest.setVersion(request.VERSION);
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(request.buildRequestParams()));

            MtopBuilder mtopBuilder = getNobelTools().getMtopInstance().build(mtopRequest, getNobelTools().getMtopInstance().getTtid());
            MyMtopListener listener = new MyMtopListener(apiMap, local, configVersion);
            mtopBuilder.addListener(listener).asyncRequest();
        }
    }

    /**
     * Keeps the rule-ID entries, the local list and the version until the response arrives, then
     * adds approved rules to that same list and applies it.
     */
    public class MyMtopListener implements MtopCallback.MtopFinishListener {
        public Map<String, ExpInfo> apiMap;
        public List<ExpInfo> all;
        public String configVersion;

        public MyMtopListener(Map<String, ExpInfo> apiMap, List<ExpInfo> all, String configVersion) {
            this.apiMap = apiMap;
            this.all = all;
            this.configVersion = configVersion;
        }

        @Override
        public void onFinished(MtopFinishEvent event, Object context) {
            MtopResponse response  = event.getMtopResponse();
            // On success the model array lists rule IDs; on failure only the local list is
            // applied.
            if(response.isApiSuccess()) {
                Log.e("NobelManager", "mTop api success!");
                try {
                    JSONArray data = response.getDataJsonObject().getJSONArray("model");

                    for (int i = 0; i < data.length(); i++) {
                        String ruleId = String.valueOf(data.get(i));
                        ExpInfo expInfo = apiMap.get(ruleId);
                        // Per-device sampling: the bucket of utdid + "rate" + ruleId is
                        // integer-divided by 10. A bucket of 57 gives 5, which passes when
                        // ruleRate is at least 5; a bucket of 0 or less never passes.
                        int salt = Utils.hashBucket(getCachedUtdid() + "rate" + expInfo.ruleId);
                        if (salt > 0 && salt / 10 <= expInfo.ruleRate) {
                            all.add(apiMap.get(ruleId));
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as a returned ID missing from apiMap, ends the loop but
                    // keeps the rules already added.
                    e.printStackTrace();
                }
            } else {
                Log.e("NobelManager", "other error");
            }

            // Runs on success and failure alike, and is still subject to the configVersion check.
            applyExpInfos(all, configVersion);
        }
    }

    /**
     * Only hashType "1" yields a key, the cached utdid. "2" and any other value give "", which
     * makes callers skip the experiment.
     */
    public final String getHashKey(ExpInfo expInfo) {
        String hashKey = "";
        if("1".equalsIgnoreCase(expInfo.hashType)) {//utdid计算
            hashKey = getCachedUtdid();
        } else if("2".equalsIgnoreCase(expInfo.hashType)) {
            hashKey = "";
        }
        return hashKey;
    }

    /**
     * While the stored utdid is empty, nobelTools is asked again on each call; the first non-empty
     * value is kept.
     */
    public final String getCachedUtdid() {
        if(TextUtils.isEmpty(cachedUtdid)) {
            cachedUtdid = getNobelTools().getUtdid();
        }
        return cachedUtdid;
    }


    /**
     * @param clientMap client端实验
     * @param spmAB  位点
     * @param tag 命中的实验结果
     */
    public final void putExpInfo(Map<String,Map<String,Map<String,String>>> clientMap, ExpInfo info, String spmAB, String tag) {
        // An empty tag means the device did not land in this experiment. The inner map is new when
        // spmAB has no entry yet; only the put methods below store it in clientMap. For types
        // other than "0", info.tag may list several sub-tags separated by '#', each mapped to the
        // same hit tag.
        if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(spmAB)) return;//说明未命中
        Map<String, Map<String, String>> inner = clientMap.get(spmAB);// spmAB:{type:{tag:spmCD}}
        if(null == inner) inner = new ConcurrentHashMap<String, Map<String, String>>(10);
        String type = info.type;
        if("0".equalsIgnoreCase(type)) {
            putSpmEntry(tag, spmAB, inner, clientMap);
        } else {
            String subTags = info.tag;
            if(subTags.contains("#")) {
                ArrayList<String> subList = (ArrayList<String>) Utils.split(subTags, "#");
                for(String subTag : subList) {
                    putTagEntry(tag, spmAB, inner, type, subTag, clientMap);
                }
            } else {
                putTagEntry(tag, spmAB, inner, type, subTags, clientMap);
            }
        }
    }

    /**
     * Type "0" tags have the form "cd:value", e.g. "c5:2" gives cd "c5" and value "2". spmValues,
     * shared by all positions and kept across rebuilds, holds the latest value per cd. The old
     * "cd:value" key is removed from this position's layer before the new one goes in, so a
     * position keeps one entry per cd. A tag that splits into fewer than two parts on ':' changes
     * nothing.
     */
    public final void putSpmEntry(String tag,
                             String spmAB,
                             Map<String, Map<String, String>> originTagValues,
                             Map<String, Map<String, Map<String, String>>> parent) {
        Map<String, String> mapLayer = originTagValues.get("0");//合并cd
        if(null == mapLayer) {
            mapLayer = new ConcurrentHashMap<String, String>(10);
        }

        ArrayList<String> spmCDSplit = (ArrayList<String>)Utils.split(tag, ":");//cd:tag
        if(spmCDSplit.size() < 2) return;
        String cd = spmCDSplit.get(0);
        String spmValue = tag.replace(cd + ":", "");
        if(spmValues.containsKey(cd)) {
            mapLayer.remove(cd + ":" + spmValues.get(cd));
        }
        spmValues.put(cd, spmValue);
        mapLayer.put(cd + ":" + spmValues.get(cd), "0");


        originTagValues.put("0", mapLayer);
        parent.put(spmAB, originTagValues);
    }


    /**
     * Stores subTag → tag in the type's layer. For type "4", the tag is merged with the stored
     * one. A value that is equal to or contained in the old one keeps the old value. Old
     * "p1:a#p2:b" with new "p1:c" gives "p1:c#p2:b". New "p3:d" goes to StringUtils2.concat, new
     * value first. An empty subTag or tag stores nothing new but still links the layer into
     * parent.
     */
    public final void putTagEntry(String tag,
                             String spmAB,
                             Map<String, Map<String, String>> originTypeValues,
                             String type,
                             String subTag,
                             Map<String, Map<String, Map<String, String>>> parent) {

        String newTag = tag;
        Map<String, String> mapLayer = originTypeValues.get(type);//合并type
        if(null == mapLayer) {
            mapLayer = new ConcurrentHashMap<String, String>(5);
        }
        if(!TextUtils.isEmpty(subTag) && !TextUtils.isEmpty(tag)) {
            if(type.equals("4")) {//type=4时合并同一tag下的多个值：1.不同pageCode；2.相同pageCode
                String oldTag = mapLayer.get(subTag);
                if(oldTag != null) {
                    String[] newTagParts = newTag.split(":");
                    if(oldTag.equalsIgnoreCase(newTag)) {
                        //相同则保留旧值
                        newTag = oldTag;
                    } else if(oldTag.contains(newTag)) {
                        //旧值已包含newTag，保留旧值
                        newTag = oldTag;
                    }else if(oldTag.contains(newTagParts[0] + ":")) {//pageCode相同，替换对应的项

                        String[] items = oldTag.split("#");
                        for(int i=0;i<items.length;i++) {
                            if(items[i].contains(newTagParts[0] + ":")) {
                                items[i] = newTag;
                            }
                        }

                        StringBuilder sb = new StringBuilder();
                        for(String item : items) {
                            sb.append(item);
                            sb.append("#");
                        }

                        String joined = sb.toString();
                        newTag = joined.substring(0, joined.length() -1);
                    }else {//pageCode不同
                        newTag = StringUtils2.concat(newTag, "#", oldTag);
                    }
                }
            }
            mapLayer.put(subTag, newTag);
        }

        originTypeValues.put(type, mapLayer);
        parent.put(spmAB, originTypeValues);
    }


    public class NobelConfigListener implements OConfigListener {
        /**
         * Reads the namespace's full config and adds the pushed configVersion to it. A version not
         * above remoteConfig's is dropped: neither stored nor applied. Otherwise the config is
         * serialized and passed under NobelManager_localData, the key Task reads at init.
         * remoteConfig itself is not updated here. A failed parse, such as a non-numeric version,
         * is only logged, and the config is still applied.
         */
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> concernedValues) {
            Map<String, String> configs = OrangeConfigImpl.k.e(namespace);
            if(configs == null || configs.size() == 0) return;
            configs.put("configVersion", concernedValues.get("configVersion"));

            try {
                if(remoteConfig != null && remoteConfig.containsKey("configVersion") && configs.containsKey("configVersion")) {
                    long oldVersion = Long.parseLong(remoteConfig.get("configVersion"));
                    long newVersion = Long.parseLong(configs.get("configVersion"));
                    if(newVersion <= oldVersion) {
                        return;
                    }
                }
                final String json = JSON.toJSONString(configs);
                MMKV.j().m("NobelManager_localData", json);
            } catch (Exception e) {
                LogUtil.LogError("NobelManager", "onConfigUpdate exception");
            }
            if(LogUtil.enabled) configs.toString();
            updateClientMap(configs);
        }
    }
}
