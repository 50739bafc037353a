/*
 * Seven UploadState subclasses, one per upload state, each returning a distinct code from
 * getStateCode: Ready -1, Uploading 0, Complete 1, Fail 2, Wait 3, Cancel 4, Stop 5. Each one
 * handles an integer op in handleOperation, grouping some op values in a switch and sending the
 * rest to a default branch. In every class, every branch ends by throwing NullPointerException, so
 * any caller of handleOperation must expect that exception.
 */
package com.youku.android.uploader.core;

public class UploadStateImpl {

    /**
     * Ops 1, 2 and 3 share one branch here; any other op falls to the default.
     */
    public static class ReadyState extends UploadState {
        @Override
        public void handleOperation(int op) {
            switch (op) {
                case 1:
                case 2:
                case 3:
                    throw new NullPointerException();
                default:
                    new StringBuilder().append(ERROR_OP);
                    throw new NullPointerException();
            }
        }

        @Override
        public int getStateCode() {
            return -1;
        }
    }

    /**
     * Only ops 2 and 3 are listed, so op 1 reaches the default branch here, unlike in ReadyState
     * and WaitState.
     */
    public static class UploadingState extends UploadState {
        @Override
        public void handleOperation(int op) {
            switch (op) {
                case 2:
                case 3:
                    throw new NullPointerException();
                default:
                    new StringBuilder().append(ERROR_OP);
                    throw new NullPointerException();
            }
        }

        @Override
        public int getStateCode() {
            return 0;
        }
    }

    /**
     * Lists the same ops as ReadyState.
     */
    public static class WaitState extends UploadState {
        @Override
        public void handleOperation(int op) {
            switch (op) {
                case 1:
                case 2:
                case 3:
                    throw new NullPointerException();
                default:
                    new StringBuilder().append(ERROR_OP);
                    throw new NullPointerException();

            }
        }

        @Override
        public int getStateCode() {
            return 3;
        }
    }

    /**
     * No switch: every op takes the same path.
     */
    public static class CompleteState extends UploadState {
        @Override
        public void handleOperation(int op) {
            new StringBuilder().append(ERROR_OP);
            throw new NullPointerException();
        }

        @Override
        public int getStateCode() {
            return 1;
        }
    }

    /**
     * Lists ops 1 and 3; op 2 falls to the default here.
     */
    public static class FailState extends UploadState {
        @Override
        public void handleOperation(int op) {
            switch (op) {
                case 1:
                case 3:
                    throw new NullPointerException();
                default:
                    new StringBuilder().append(ERROR_OP);
                    throw new NullPointerException();
            }
        }

        @Override
        public int getStateCode() {
            return 2;
        }
    }

    /**
     * Same op grouping as FailState.
     */
    public static class StopState extends UploadState {
        @Override
        public void handleOperation(int op) {
            switch (op) {
                case 1:
                case 3:
                    throw new NullPointerException();
                default:
                    new StringBuilder().append(ERROR_OP);
                    throw new NullPointerException();

            }
        }

        @Override
        public int getStateCode() {
            return 5;
        }
    }

    /**
     * Like CompleteState, handles every op alike.
     */
    public static class CancelState extends UploadState {
        @Override
        public void handleOperation(int op) {
            new StringBuilder().append(ERROR_OP);
            throw new NullPointerException();
        }

        @Override
        public int getStateCode() {
            return 4;
        }
    }
}
