/*
 * Public entry point for card transactions, backed by a single CardTransactions executor per
 * controller. Modifying requests (activate, add or deduct stored use, add or deduct stored value,
 * delete or load a product, update pass expiry) all run through ModifyRequestThread.
 * Pending-request processing runs through PendingRequestsThread with an optional card id, card
 * type and reader name, and status queries and cancellation each have their own thread. Each
 * worker extends OperationThread, which claims the shared flag in its constructor. A request made
 * while another is active therefore throws IllegalStateException on the calling thread, and no
 * thread is started.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.request.ActivateStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.AddSTRRequest;
import com.ixmeto.rtd.enabler.types.request.AddStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeductSTRRequest;
import com.ixmeto.rtd.enabler.types.request.DeductStoredUseRequest;
import com.ixmeto.rtd.enabler.types.request.DeleteProductRequest;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.ixmeto.rtd.enabler.types.request.ModifyRequest;
import com.ixmeto.rtd.enabler.types.request.UpdatePassExpiryDateRequest;
import com.ixmeto.rtd.enabler.types.response.ResponseMessage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each request method starts its own thread and returns at once; the result arrives through the
 * callback. All operation threads share one static flag, so only one operation runs at a time,
 * across every controller instance. An operation that fails with an unexpected exception still
 * releases the flag and ends with ERROR_SERVER.
 */
public class TransactionController implements ITransactionController {

    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    /**
     * Created once per controller. The modify and pending threads receive it as an argument, while
     * the query and cancel threads, being inner classes, read this field of the enclosing
     * controller.
     */
    private final CardTransactions executor;

    /**
     * Protected, so outside code obtains the controller through getInstance, not by construction.
     */
    protected TransactionController() {
        executor = new CardTransactions();
    }

    /**
     * Creates nothing here; it returns the ITransactionController held by ConfigManager.
     */
    public static ITransactionController getInstance() {
        int i = primaryCounter + 55;
        secondaryCounter = i % 128;
        ITransactionController instance = ConfigManager.getInstance().getTransactionControllerInstance();
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i1 = primaryCounter + 27;
        secondaryCounter = i1 % 128;
        int i2 = i1 % 2;
        return instance;
    }

    /**
     * The request travels as a ModifyRequest. If the shared flag is already set, the thread's
     * constructor throws IllegalStateException before start is reached.
     */
    @Override
    public void activateStoredUse(ActivateStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = primaryCounter + 27;
        secondaryCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 25 / 0;
        }
    }

    /**
     * Same path as activateStoredUse: the executor receives the request only as a ModifyRequest,
     * together with the download mode.
     */
    @Override
    public void addStoredUse(AddStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = secondaryCounter + 87;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int i1 = 40 / 0;
        }
    }

    /**
     * Stored value additions share the modify path, so the executor cannot tell them apart by
     * thread type, only by the request object.
     */
    @Override
    public void addStrValue(AddSTRRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = secondaryCounter + 61;
        primaryCounter = i % 128;
        int i1 = i % 2;
    }

    /**
     * Cancellation is itself an operation that claims the shared flag, so calling this while
     * another operation is still running throws IllegalStateException instead of starting the
     * cancel.
     */
    @Override
    public void cancelRequest(String requestId, ITransactionControllerCallback callback) {
        (new CancelRequestThread(callback, requestId)).start();
        int i = secondaryCounter + 105;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int i1 = 92 / 0;
        }
    }

    /**
     * Deductions take the same modify path and obey the same one-at-a-time rule as additions.
     */
    @Override
    public void deductStoredUse(DeductStoredUseRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = primaryCounter + 91;
        secondaryCounter = i % 128;
        if (i % 2 != 0) {
            ((TransactionController) null).superHashCode();
        }
    }

    @Override
    public void deductStrValue(DeductSTRRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = secondaryCounter + 11;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int i1 = 49 / 0;
        }
    }

    @Override
    public void deleteProduct(DeleteProductRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = secondaryCounter + 39;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Product loading also goes through ModifyRequestThread; the executor receives the callback as
     * well as the request.
     */
    @Override
    public void loadProduct(LoadProductRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = primaryCounter + 99;
        secondaryCounter = i % 128;
        int i1 = i % 2;

    }

    /**
     * The variant without filters passes null for card id, card type and reader name, leaving the
     * executor to process pending requests without those restrictions.
     */
    @Override
    public void performPendingRequests(ITransactionControllerCallback callback) {
        (new PendingRequestsThread(executor, callback, null, null, null)).start();
        int i = primaryCounter + 35;
        secondaryCounter = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * A successful query is delivered through onQueryComplete; failures arrive through onComplete
     * with an Outcome.
     */
    @Override
    public void queryStatus(String id, QueryMode mode, ITransactionControllerCallback callback) {
        (new QueryStatusThread(callback, mode, id)).start();
        int i = secondaryCounter + 3;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void updatePassExpiryDate(UpdatePassExpiryDateRequest msg, DownloadMode mode, ITransactionControllerCallback callback) {
        (new ModifyRequestThread(executor, mode, callback, msg)).start();
        int i = primaryCounter + 33;
        secondaryCounter = i % 128;
        if (i % 2 != 0) {
            int i1 = 19 / 0;
        }
    }

    /**
     * Only the reader name is given; card id and type are passed as null.
     */
    @Override
    public void performPendingRequests(String readerDeviceName, ITransactionControllerCallback callback) {
        (new PendingRequestsThread(executor, callback, null, null, readerDeviceName)).start();
        int i = secondaryCounter + 91;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            int i1 = 89 / 0;
        }
    }

    /**
     * Card id and type are given; the reader name is passed as null.
     */
    @Override
    public void performPendingRequests(String cardId, CardType type, ITransactionControllerCallback callback) {
        (new PendingRequestsThread(executor, callback, cardId, type, null)).start();
        int i = secondaryCounter + 33;
        primaryCounter = i % 128;
        int i1 = i % 2;
    }

    /**
     * All three filters are supplied to the executor.
     */
    @Override
    public void performPendingRequests(String readerDeviceName, String cardId, CardType type, ITransactionControllerCallback callback) {
        (new PendingRequestsThread(executor, callback, cardId, type, readerDeviceName)).start();
        int i = secondaryCounter + 89;
        primaryCounter = i % 128;
        int i1 = i % 2;
    }

    /**
     * A non-static inner class that is still handed the executor explicitly, together with the
     * mode, callback and request it forwards to processModifyRequest.
     */
    final class ModifyRequestThread extends OperationThread {
        private static int primaryCounter = 1;
        private static int secondaryCounter;
        private final DownloadMode mode;
        private final CardTransactions executor;
        private final ITransactionControllerCallback callback;
        private final ModifyRequest request;

        public ModifyRequestThread(CardTransactions executor, DownloadMode mode, ITransactionControllerCallback callback, ModifyRequest request) {
            this.callback = callback;
            this.mode = mode;
            this.executor = executor;
            this.request = request;
        }

        @Override
        public final void run() {
            int i = primaryCounter + 75;
            secondaryCounter = i % 128;
            int i1 = i % 2;
            Outcome outcome;
            try {
                outcome = executor.processModifyRequest(mode, callback, request);
            } catch (RuntimeException e) {
                outcome = new Outcome(null, Outcome.Code.ERROR_SERVER, e.toString());
            }
            // The flag is cleared before onComplete, so a callback that starts the next operation
            // from inside onComplete is not rejected as "already running".
            running.set(false);
            callback.onComplete(outcome);
            int i2 = secondaryCounter + 77;
            primaryCounter = i2 % 128;
            if (i2 % 2 == 0) {
                ((ModifyRequestThread) null).superHashCode();
            }
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    final class PendingRequestsThread extends OperationThread {
        private static int primaryCounter = 1;
        private static int secondaryCounter;
        private final ITransactionControllerCallback callback;
        private final CardTransactions executor;
        private final String cardId;
        private final CardType cardType;
        private final String readerName;

        /**
         * cardId, cardType and readerName may be null; the overloads above pass null for whichever
         * filter the caller omitted.
         */
        public PendingRequestsThread(CardTransactions executor, ITransactionControllerCallback callback, String cardId, CardType cardType, String readerName) {
            this.callback = callback;
            this.cardId = cardId;
            this.cardType = cardType;
            this.readerName = readerName;
            this.executor = executor;
        }

        @Override
        public final void run() {
            int i = primaryCounter + 65;
            secondaryCounter = i % 128;
            if (i % 2 != 0) {
            }
            Outcome outcome;
            try {
                // Any RuntimeException from processing becomes ERROR_SERVER carrying the exception
                // text.
                outcome = executor.processPendingRequests(callback, cardId, cardType, readerName);
            } catch (RuntimeException e) {
                outcome = new Outcome(null, Outcome.Code.ERROR_SERVER, e.toString());
            }
            // Cleared before the callback for the same reason as in ModifyRequestThread.
            running.set(false);
            callback.onComplete(outcome);
            int i1 = primaryCounter + 69;
            secondaryCounter = i1 % 128;
            if (i1 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        }
    }

    /**
     * Reports through onQueryComplete rather than onComplete on success, which is why it handles
     * its own flag release in each path.
     */
    final class QueryStatusThread extends OperationThread {
        private static int primaryCounter = 1;
        private static int secondaryCounter;

        private final ITransactionControllerCallback callback;
        private final QueryMode mode;
        private final String id;

        public QueryStatusThread(ITransactionControllerCallback callback, QueryMode mode, String id) {
            this.callback = callback;
            this.mode = mode;
            this.id = id;
        }

        @Override
        public final void run() {
            int i = primaryCounter + 115;
            secondaryCounter = i % 128;
            int i1 = i % 2;
            try {
                if (i1 != 0) {
                    ResponseMessage msg;
                    // executor here is the enclosing controller's field, since this thread
                    // receives no executor of its own.
                    msg = executor.queryStatus(id, mode, callback);
                    OperationThread.running.set(false);
                    callback.onQueryComplete(msg);
                } else {
                    ResponseMessage msg;
                    msg = executor.queryStatus(id, mode, callback);
                    running.set(false);
                    callback.onQueryComplete(msg);
                }
            } catch (RTDEException ex) {
                running.set(false);
                callback.onComplete(ex.getOutcome());
            } catch (RuntimeException ex) {
                running.set(false);
                callback.onComplete(new Outcome(null, Outcome.Code.ERROR_SERVER, ex.toString()));
            }
        }
    }

    final class CancelRequestThread extends OperationThread {
        private static int primaryCounter = 1;
        private static int secondaryCounter;
        private final ITransactionControllerCallback callback;
        private final String requestId;

        public CancelRequestThread(ITransactionControllerCallback callback, String requestId) {
            this.callback = callback;
            this.requestId = requestId;
        }

        @Override
        public final void run() {
            int i = primaryCounter + 107;
            secondaryCounter = i % 128;
            int i1 = i % 2;
            Outcome outcome;
            try {
                // Uses the enclosing controller's executor; the request id names the request to
                // cancel.
                outcome = executor.cancelRequest(callback, requestId);
            } catch (RuntimeException e) {
                outcome = new Outcome(null, Outcome.Code.ERROR_SERVER, e.toString());
            }
            // The flag is released before onComplete, which also frees it for a follow-up request
            // issued from the callback.
            OperationThread.running.set(false);
            callback.onComplete(outcome);
            int i2 = secondaryCounter + 117;
            primaryCounter = i2 % 128;
            if (i2 % 2 == 0) {
                ((CancelRequestThread) null).superHashCode();
            }
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * The flag is static, so it is shared by every subclass and every controller instance in the
     * process.
     */
    abstract static class OperationThread extends Thread {
        private static int primaryCounter = 1;
        private static int secondaryCounter;
        protected static final AtomicBoolean running;

        static {
            running = new AtomicBoolean();
            int i = secondaryCounter + 67;
            primaryCounter = i % 128;
            int i1 = i % 2;
        }

        /**
         * compareAndSet checks and claims the flag in one atomic step, so of two simultaneous
         * constructions only one succeeds. The other throws on the caller's thread before any
         * thread exists, and the flag stays claimed until the successful worker's run clears it.
         */
        public OperationThread() {
            // only one operation may run at a time
            if (!running.compareAndSet(false, true)) {
                throw new IllegalStateException("An operation is already running");
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
