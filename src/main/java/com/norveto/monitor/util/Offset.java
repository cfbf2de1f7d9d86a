package com.norveto.monitor.util;

/**
 * A mutable int: the write position inside a packet that is being reassembled.
 */
public class Offset {
    private int value = 0;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
