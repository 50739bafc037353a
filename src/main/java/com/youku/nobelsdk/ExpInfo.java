/*
 * Holds one A/B experiment's settings, parsed from a positional field list, and assigns a user id
 * to one of its buckets. parse reads fields by index, with missing indexes becoming "", and splits
 * bucket names, ranges and whitelists on "," so each bucket gets its own entry. Each bucket's
 * ranges are then split on "#" and "-", and the bounds are stored multiplied by ten. getCurExpInfo
 * checks every whitelist first, then hashes "unionId_expId" and picks the first bucket that has a
 * range containing the hash; hitWhiteListExp does only the whitelist step.
 */
package com.youku.nobelsdk;

import android.text.TextUtils;

import com.youku.nobelsdk.Utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpInfo implements Serializable {

    public String expId; 

    public String expStatus; 

    public String ruleId; 

    /**
     * Stays -1 when field 3 is missing or not a valid integer.
     */
    public int ruleRate = -1; 

    public List<BucketInfo> bucketInfoList = new ArrayList<>(5);

    public String hashType; 

    public static final String HASH_TYPE_UTDID = "1";
    public static final String HASH_TYPE_UID = "2";

    public String spmAB;

    public String type;

    public String tag;

    public static class BucketInfo implements Serializable {
        public String bucketName;
        public List<BucketRange> ranges = new ArrayList<>();
        public List<String> whiteList = new ArrayList<>();

        /**
         * The range string holds "#"-separated "lo-hi" tokens, and the whitelist holds
         * "#"-separated ids; empty ids are skipped, so a whitelist like "u1##u2" keeps only u1 and
         * u2.
         */
        public BucketInfo(String bucketName, String rangeSplitToken, String whiteListSplitToken) {
            this.bucketName = bucketName;
            // Unlike the whitelist, range tokens are not checked for emptiness; every token
            // becomes a BucketRange whatever its content.
            List<String> rangeTokens = Utils.split(rangeSplitToken, "#");
            for (String range : rangeTokens) {
                ranges.add(new BucketRange(range));
            }
            if (!TextUtils.isEmpty(whiteListSplitToken)) {
                List<String> whiteListIds = Utils.split(whiteListSplitToken, "#");
                for (String item : whiteListIds) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    whiteList.add(item);
                }
            }
        }
    }

    public static class BucketRange implements Serializable {
        public int lowerBound = -1; 
        public int upperBound = -1; 

        /**
         * Each bound is multiplied by ten, so "20-45" becomes [200, 450), with the upper bound
         * exclusive in getCurExpInfo. If a number fails to parse, that bound and any later one
         * keep -1, and an upper bound of -1 matches no hash of -1 or more.
         */
        public BucketRange(String rangeStr) {
            List<String> bounds = Utils.split(rangeStr, "-");
            try {
                if (bounds.size() > 0) lowerBound = Integer.valueOf(bounds.get(0)) * 10;
                if (bounds.size() > 1) upperBound = Integer.valueOf(bounds.get(1)) * 10;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for an index past the end instead of throwing, so short field lists parse with
     * empty values.
     */
    private static String getValue(List<String> fields, int pos) {
        if (pos >= fields.size()) {
            return "";
        }
        return fields.get(pos);
    }

    /**
     * Field layout: 0 expId, 1 status, 2 ruleId, 3 rate, 4 bucket names, 5 ranges, 6 hashType, 7
     * spmAB, 8 type, 9 tag, 10 whitelists.
     */
    public static ExpInfo parse(List<String> fields) {
        ExpInfo info = new ExpInfo();
        info.expId = getValue(fields, 0);
        info.expStatus = getValue(fields, 1);
        info.ruleId = getValue(fields, 2);
        try {
            info.ruleRate = Integer.valueOf(getValue(fields, 3));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        List<String> bucketNames = Utils.split(getValue(fields, 4), ",");
        List<String> rangeList = Utils.split(getValue(fields, 5), ",");
        List<String> whiteList = Utils.split(getValue(fields, 10), ",");
        for (int i = 0; i < bucketNames.size(); i++) {
            // Buckets without a matching range entry are dropped, and a missing whitelist entry
            // becomes "". For example, names "a,b,c" with ranges "0-50,50-100" yield only buckets
            // a and b.
            if (i < rangeList.size()) {

                String bucketWhiteList = i < whiteList.size() ? whiteList.get(i) : "";
                info.bucketInfoList.add(new BucketInfo(bucketNames.get(i), rangeList.get(i), bucketWhiteList));
            }
        }
        info.hashType = getValue(fields, 6);
        info.spmAB = getValue(fields, 7);
        info.type = getValue(fields, 8);
        info.tag = getValue(fields, 9);
        return info;
    }

    /**
     * All whitelists are checked before any hashing. On a hit, expId maps to the bucket in hitResults
     * and "expId:bucket" is returned, e.g. "E1:b". With no hit, nothing is written and "" is
     * returned.
     */
    public String getCurExpInfo(String unionId, Map<String, String> hitResults) {
        for (BucketInfo info : bucketInfoList) { 
            if (info.whiteList.contains(unionId)) {
                hitResults.put(expId, info.bucketName);
                return expId + ":" + info.bucketName;
            }
        }
        // The hash depends only on unionId and expId, so it is the same for every bucket, and the
        // first bucket in list order with a matching range wins. For example, a hash of 512 skips
        // a=[0,500) and hits b=[500,1000).
        for (BucketInfo info : bucketInfoList) {
            int hitBucket = Utils.hashBucket(unionId + "_" + expId);
            boolean hit = false;
            for (BucketRange range : info.ranges) {
                // The lower bound is inclusive and the upper bound is exclusive, so adjacent
                // ranges such as 0-50 and 50-100 never both match.
                if (hitBucket >= range.lowerBound && hitBucket < range.upperBound) {
                    hit = true;
                    break;
                }
            }
            if (hit) {
                hitResults.put(expId, info.bucketName);
                return expId + ":" + info.bucketName;
            }
        }
        return "";
    }

    /**
     * Returns the name of the first bucket whose whitelist contains unionId, or "" if none does;
     * it never hashes and never writes any result map.
     */
    public String hitWhiteListExp(String unionId) {
        for (BucketInfo info : bucketInfoList) { 
            if (info.whiteList.contains(unionId)) {
                return info.bucketName;
            }
        }
        return "";
    }

}
