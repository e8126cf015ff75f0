package app.lyric.layout.text;

public class TimeTags {

    /**
     * 每行歌词的开始时间<br/>
     * <pre>idx = line</pre>
     */
    public long[] starts;

    /**
     * 每个字相对于所在行开始时间的偏移<br/>
     * <pre>idx = line,word</pre>
     */
    public long[][] offsets;

    /**
     * 每个字的持续时间<br/>
     * <pre>idx = line,word</pre>
     */
    public long[][] durations;

    /**
     * 每个字占的宽度<br/>
     * <pre>idx = line,word</pre>
     */
    public float[][] charWidths;

    /**
     * 每行歌词占的宽度<br/>
     * <pre>idx = line</pre>
     */
    public float[] widths;

    /**
     * Holds one line. The word arrays are copied, so timing rewritten for one lyric line never
     * changes another's.
     */
    public TimeTags(long startTime, long[] offsets, long[] durations) {
        this.starts = new long[1];
        this.offsets = new long[1][];
        this.durations = new long[1][];
        this.starts[0] = startTime;
        this.offsets[0] = new long[offsets.length];
        this.durations[0] = new long[durations.length];
        System.arraycopy(offsets, 0, this.offsets[0], 0, offsets.length);
        System.arraycopy(durations, 0, this.durations[0], 0, durations.length);
    }
}
