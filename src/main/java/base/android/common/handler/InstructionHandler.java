package base.android.common.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runs handleInstruction for each instruction sent, one at a time, in order. A named handler runs
 * them on its own thread; an unnamed one on the creating thread's looper, or the main looper.
 */
public class InstructionHandler {
    public final Handler mHandler;

    public InstructionHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public InstructionHandler(String name) {
        this(startThread(name));
    }

    private InstructionHandler(Looper looper) {
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleInstruction((Instruction) msg.obj);
            }
        };
    }

    private static Looper startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    /** Override to do the work of one instruction. */
    public void handleInstruction(Instruction instruction) {
    }

    public Instruction obtainInstruction(int what, int arg1, int arg2, Object obj) {
        Instruction instruction = Instruction.obtain();
        instruction.what = what;
        instruction.arg1 = arg1;
        instruction.arg2 = arg2;
        instruction.obj = obj;
        return instruction;
    }

    /** Queues the instruction; false when the handler's thread has quit. */
    public boolean sendInstruction(Instruction instruction) {
        return mHandler.sendMessage(mHandler.obtainMessage(0, instruction));
    }
}
