/*
 * Keeps the last written heart and breath rates in static fields shared by all callers. A write
 * call stores and returns the rate, and a read call derives a value from the stored one.
 */
package com.norveto.monitor.util;

public class Makeup {
    public static int lasth=0;
    public static int lastb=0;

    public static int geth(boolean read,int heartRate){
        if (read){
            if (lasth==0){
                return 0;
            }else if (lasth<52){
                return 50;
            }else return lasth-2;

        }else {
            lasth=heartRate;
            return heartRate;
        }
    }

    public static int getb(boolean read,int breathRate){
        if (read){
            if (lastb==0){
                return 0;
            }else if (lastb<10){
                // For example, stored 9 reads 8 and stored 20 reads 18.
                return 8;
            }else return lastb-2;

        }else {
            lastb=breathRate;
            return breathRate;
        }
    }

}
