/*
 * Links upload actions into a chain: proceed runs this context's action with the following
 * context, which the action continues through, and proceedAtStage first records the stage reached.
 */
package com.youku.android.uploader.action;

import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.UploadException;

public class ActionContext {

    public Action action;
    public ActionContext next;

    public ActionContext(Action action) {
        this.action = action;
    }

    public void proceed(ActionRequest req) throws Exception {
        if (null == next) {
            return;
        }
        if (req.finished) {
            throw new UploadException("1001");
        }

        action.invoke(next, req);
    }

    public void proceedAtStage(ActionRequest req, int stepIndex) throws Exception {
        // Stages only move forward: at stage 4, a call with 2 keeps 4 and skips save().
        if (req.stepIndex < stepIndex) {
            req.stepIndex = stepIndex;
            req.save();
        }
        proceed(req);
    }


}
