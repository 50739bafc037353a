/*
 * Builds the action chain by pushing each added action in front of the current head, so the last
 * action added runs first and the HeadAction context sits at the tail.
 */
package com.youku.android.uploader.action;

import com.youku.android.uploader.model.ActionRequest;

/**
 * ActionPipeline内部维护了一个ActionContext链表,不同的Action构成这个链表.
 */
public class ActionPipeline {

    /**
     * Its next stays null, so proceed on this context returns at once and ends the chain without
     * running HeadAction.
     */
    public ActionContext head = new ActionContext(new HeadAction());

    public ActionPipeline() {
    }

    public void addAction(Action action) {
        ActionContext newHead = new ActionContext(action);

        final ActionContext lastHead =  head;
        head = newHead;
        head.next = lastHead;
    }

    public static class HeadAction implements Action {
        @Override
        public void invoke(ActionContext ctx, ActionRequest request) throws Exception {
            ctx.proceedAtStage(request,  -1);
        }
    }
}
