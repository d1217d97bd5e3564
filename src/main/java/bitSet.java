/**
 * Keeps a set of small integers as the bits of one int, where bit n marks member n, and size
 * bounds what universal adds and toString lists. Java uses only the low five bits of a shift
 * count, so 1 << 33 equals 1 << 1. For members 1 and 4, getValue returns 18 and toString gives
 * "1,4".
 */
class bitSet {
    private int size;
    private int bits;

    public bitSet(int size){
        this.size=size;
        bits = 0;
    }

    public bitSet(bitSet initial){
        size = initial.size;
        bits = initial.bits;
    }

    public int size() {return this.size;}

    public boolean inSet(int n) {
        return (bits & (1 << n)) != 0;
    }

    public void add(int n) {
        bits |= (1 << n);
    }

    public void universal(){
        for(int i = 0; i < size; i++){
            this.add(i);
        }
    }

    public void remove(int n) {
        bits &= ~(1 << n);
    }

    public void setEmpty() {
        bits = 0;
    }

    public boolean isEmpty() {
        return bits == 0;
    }

    public int getValue() {return bits;}

    public String toString(){
        String result = "";
        for( int i = 0; i < size; i++){
            if(inSet(i)) result += i + ",";
        }
        if (result.length() > 0) result = result.substring(0, result.length() - 1);
        return result;
    }


}
