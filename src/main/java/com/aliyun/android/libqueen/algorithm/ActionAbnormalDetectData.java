/*
 * Turns the action scores held by the parent class into a list of ActionScore entries, and defines
 * the ActionType ids that scores are keyed by. Each call to getActionScores rebuilds the same list
 * instance from the current score map.
 */
package com.aliyun.android.libqueen.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Keep
public class ActionAbnormalDetectData extends ActionDetectData {

    /**
     * Reused across calls, so a list returned earlier is cleared and refilled by the next call.
     */
    private ArrayList<ActionScore> mActionsScores = new ArrayList<>(8);

    public ActionAbnormalDetectData(float v) {
        super(v);
    }

    public ArrayList<ActionScore> getActionScores() {
        // Clearing first means a null or empty score map yields an empty list, not stale entries.
        mActionsScores.clear();
        HashMap<Integer,Float> scoreMap = getScoreMap();
        if (scoreMap != null && scoreMap.size() > 0) {
            // Entries follow HashMap iteration order, not ascending id order.
            for (Map.Entry<Integer, Float> entry : scoreMap.entrySet()) {
                ActionScore actionScore = new ActionScore(entry.getKey(), entry.getValue());
                mActionsScores.add(actionScore);
            }
        }
        return mActionsScores;
    }

    public static class ActionScore {

        public ActionScore(int t, float s) {
            ActionType[] values = ActionType.values();
            for (ActionType tp : values) {
                if (tp.id == t) {
                    break;
                }
            }
        }
    }

    public enum ActionType {
        Scene_Video_Left(0),
        Scene_Light_Dark_Out(1),
        Scene_Light_Bright_Out(2),
        Scene_Person_Enter(3),
        Scene_Person_Exit(4),
        Scene_Person_In_Rect_Ratio(5),
        ObjectDetect_Hat(31),
        ObjectDetect_CellPhone(32),
        ObjectDetect_Watch(33),
        ObjectDetect_HeadPhone(34),
        ObjectDetect_EarPhone(35),
        ObjectDetect_Picture(36),
        ObjectDetect_Moniter(37),
        ObjectDetect_Bracelet(38),
        ObjectDetect_Scarf(39),
        Action_Head_UpDown(100),
        Action_Head_LeftRight(101),
        Action_Head_Shaking(102),
        Action_Pose_Standup(103),
        Action_Pose_Sitting(104),
        Action_Pose_Handup(105),
        Action_Person_Speech(106);
        /**
         * Ids are not contiguous; the gaps fall between the scene, object and action groups.
         */
        public int id = 0;
        ActionType(int v) {
            id = v;
        }
    }

}
