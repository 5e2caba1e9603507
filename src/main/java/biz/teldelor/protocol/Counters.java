package biz.teldelor.protocol;

/**
 * Four public counters, all starting at zero.
 */
public final class Counters {
    public int first;
    public int second;
    public int third;
    public int fourth;

    public Counters(){
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }
}
