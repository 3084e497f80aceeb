package org.xutils.guanghu.common;

/**
 * Callback types of the HTTP and task interfaces.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * @param isOnCallback true when the throwable came out of onSuccess itself
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /** Called last, after every other callback. */
        void onFinished();
    }

    interface TypedCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface GroupCallback<ItemType> extends Callback {
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
