/*
 * Posts runnables to a Handler wrapped in tokens, and keeps each wrapped runnable in a doubly
 * linked list so that removeCallbacks can find the token that was posted for it. wrap links a new
 * node right after a head node and returns that node's token, which post and postDelayed hand to
 * the handler. When a token runs, it unlinks its node before running the runnable. removeCallbacks
 * searches the list by identity, unlinks the match and removes its token from the handler. The
 * head and every node share one lock.
 */
package app.ui.dispatch;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadPoster {
    /**
     * Shared by the head and every node. It must be reentrant because findToken holds it while
     * calling unlink, which locks it again.
     */
    public Lock lock;
    @VisibleForTesting
    public final QueueNode queue;

    public final CallbackHandler handler;

    public MainThreadPoster() {
        lock = new ReentrantLock();
        // Head node with no runnable; the list proper starts at its next.
        queue = new QueueNode(lock, null);
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // posted tokens run on that thread.
        handler = new CallbackHandler();
    }


    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrap(r));
    }


    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }


    public final void removeCallbacks(Runnable r) {
        // Finds the most recently wrapped node for this exact instance and unlinks it. If one
        // runnable was posted twice, each call removes only one of its tokens.
        RunnableToken token = queue.findToken(r);
        if (token != null) {
            handler.removeCallbacks(token);
        }
    }


    public final RunnableToken wrap(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        QueueNode node = new QueueNode(lock, r);
        // Nodes go in directly after the head, so the list runs from newest to oldest.
        queue.insert(node);
        return node.token;
    }

    public static class QueueNode {

        public QueueNode(@NonNull Lock nodeLock, @NonNull Runnable r) {
            this.runnable = r;
            this.nodeLock = nodeLock;
            this.token = new RunnableToken(new WeakReference<>(r), new WeakReference<>(this));
        }

        @NonNull
        public final Runnable runnable;
        public @NonNull
        Lock nodeLock;
        public @Nullable
        QueueNode next;
        public @Nullable
        QueueNode prev;
        @NonNull
        public final RunnableToken token;


        public void insert(@NonNull QueueNode node) {
            nodeLock.lock();
            try {
                // Repoints the old first node back to the new node before the head's next is
                // overwritten, so the old first node is still reachable here.
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                nodeLock.unlock();
            }
        }

        /**
         * @return this node's RunnableToken
         */
        public RunnableToken unlink() {
            // On a node that is already unlinked, both links are null, so a second call changes
            // nothing and still returns the token.
            nodeLock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                nodeLock.unlock();
            }
            return token;
        }

        @Nullable
        public RunnableToken findToken(Runnable r) {
            nodeLock.lock();
            try {
                for (QueueNode node = next; node != null; node = node.next) {
                    // Matches by reference identity, not equals, so an equal but distinct runnable
                    // is not found.
                    if (node.runnable == r) {
                        return node.unlink();
                    }
                }
                return null;
            } finally {
                nodeLock.unlock();
            }
        }
    }

    /**
     * Unlinks its QueueNode and then runs the wrapped runnable. Both are held
     * only through weak references.
     */
    public static class RunnableToken implements Runnable {
        public RunnableToken(WeakReference<Runnable> runnableRef, WeakReference<QueueNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<QueueNode> nodeRef;

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            QueueNode node = nodeRef.get();
            // Unlinking before the run means a later removeCallbacks for the same runnable no
            // longer finds this finished token.
            if (node != null) {
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    public static class CallbackHandler extends Handler {

        public final WeakReference<Callback> callbackRef;

        public CallbackHandler() {

            callbackRef = null;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            // Forwards the message only when both the reference and the object it points to are
            // non-null.
            if (callbackRef == null) {
                return;
            }

            Callback cb = callbackRef.get();
            if (cb == null) {
                return;
            }

            cb.handleMessage(msg);
        }
    }
}
