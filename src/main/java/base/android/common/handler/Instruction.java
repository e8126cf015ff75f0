package base.android.common.handler;

/**
 * One unit of work for an InstructionHandler: a code, two ints and an object.
 */
public class Instruction {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;

    public static Instruction obtain() {
        return new Instruction();
    }
}
